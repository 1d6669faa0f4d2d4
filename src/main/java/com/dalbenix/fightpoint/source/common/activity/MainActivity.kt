/*
 * Hosts the app's three-tab main screen. init wires the poetry, common and mine fragments into a
 * BottomTabLayout, requests an interaction ad, and refreshes the cached CommonInfo.user by
 * querying Bmob for its objectId. A tab intercept listener guards the third tab: with no user it
 * opens LoginActivity, and with an unverified phone it offers a dialog leading to
 * BindPhoneActivity. The ad arrives through the IAdInteractionListener callbacks and is stored in
 * mTTInsterAd, so that back presses and onDestroy can destroy it. An inner AsyncTask downloads an
 * image URL on a background thread, saves the stream to the gallery and shows a toast on success.
 */
package com.dalbenix.fightpoint.source.common.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.dalbenix.base.base.NBaseMVPActivity
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.base.utils.ImageDisplay
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.ad.CSJAdManagerHolder
import com.dalbenix.fightpoint.ad.IAdInteractionListener
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.fragment.CommonFragment
import com.dalbenix.fightpoint.source.common.fragment.MineFragment
import com.dalbenix.fightpoint.source.common.fragment.PoetryFragment
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.view.BottomTabLayout
import org.jetbrains.anko.startActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class MainActivity : NBaseMVPActivity<MainPresenter, MainAbstractView.MainView>(), MainAbstractView.MainView, IAdInteractionListener {

    /**
     * Kept as a field so showYWView can forward to it; it stays null until init creates it.
     */
    private var commonFragment: CommonFragment? = null

    /**
     * Set only in onInteractionRenderSuccess and null until an ad renders, so both destroy paths
     * check it first.
     */
    private var mTTInsterAd: TTNativeExpressAd? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initPresenter() {
        presenter = MainPresenter()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        // 状态栏字体改为暗色
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.height = CommonUtil.getStatusBarHeight(this)

        //此activity只加载一次插屏广告
        CSJAdManagerHolder.getInstance().loadInteractionAd(this, this)

        // 底部tab
        val mPoetryFragment = PoetryFragment()
        commonFragment = CommonFragment()
        val mMineFragment = MineFragment()

        // The icon arrays, titles and fragments are parallel by index: 0 is poetry, 1 is common
        // and 2 is mine. The final 0 selects the first tab, and index 2 must stay aligned with the
        // intercept listener below.
        val unSelectedIcons = intArrayOf(R.drawable.icon_poetry_tab_home_unselected, R.drawable.icon_poetry_tab_fc_unselected, R.drawable.icon_poetry_tab_mine_unselected)
        val selectedIcons = intArrayOf(R.drawable.icon_poetry_tab_home_selected, R.drawable.icon_poetry_tab_fc_selected, R.drawable.icon_poetry_tab_mine_selected)

        val fragments = arrayListOf<Fragment>(mPoetryFragment, commonFragment!!, mMineFragment)
        val mTitles = arrayOf("诗词", "汇场", "我的")
        findViewById<BottomTabLayout>(R.id.main_tabLayout).setupWithContainer(this, R.id.main_content, mTitles, unSelectedIcons, selectedIcons, fragments, 0)

        // 刷新当前用户信息
        if (CommonInfo.user != null) {
            val query = BmobQuery<User>()
            query.addWhereEqualTo("objectId", CommonInfo.user!!.objectId)
            Log.i("DDDDSSSVV", "stringId:-------------:" + CommonInfo.user!!.objectId)
            query.findObjects(object : FindListener<User>() {
                override fun done(list: List<User>?, e: BmobException?) {
                    if (e == null) {
                        // A successful query returns a non-null list; its first row, if any,
                        // replaces the cached user, since the query matches a single objectId.
                        if (list!!.isNotEmpty()) {
                            CommonInfo.user = list[0]
                        }
                    } else {
                        // 9016 为无网络
                        if (e.errorCode != 9016) {
                            // Any error other than 9016 is reported as a missing user, and the
                            // cached user is left unchanged.
                            Log.i("DDDDSSSVV", "CODE:sID-find:" + e.message)
                            ToastUtils.showLong("这个用户不存在哦~")
                        } else {
                            ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                        }
                    }
                }
            })
        }

        // “我的”页需登录，未绑定手机时提示绑定
        findViewById<BottomTabLayout>(R.id.main_tabLayout).setOnInterceptListener(object : BottomTabLayout.OnInterceptListener {
            // Returns true only when no user is cached, after starting LoginActivity. Every other
            // path returns false, including the one that shows the bind-phone dialog.
            override fun onIntercept(position: Int): Boolean {
                if (position == 2) { // 2为你需要拦截的索引，这里拦截第3个
                    if (CommonInfo.user == null) {
                        startActivity<LoginActivity>()
                        return true
                    }
                    // mobilePhoneNumberVerified is a nullable Boolean, and null counts as
                    // unverified, so both null and false fall through to the dialog.
                    if (CommonInfo.user!!.mobilePhoneNumberVerified != null && CommonInfo.user!!.mobilePhoneNumberVerified!!) {
                        return false
                    }
                    // The first lambda (cancel) only dismisses the dialog. The second (confirm)
                    // dismisses it and then opens BindPhoneActivity with isBindType set to 1.
                    MainPresenter.showConfirmCancleDialog(0, "取消",
                            "确定", "", "绑定手机号，修改密码~", this@MainActivity, resources, {
                        it.dismiss()
                    }) {
                        it.dismiss()
                        val intent = Intent(this@MainActivity, BindPhoneActivity::class.java)
                        intent.putExtra("isBindType", 1)
                        startActivity(intent)
                    }
                }
                return false
            }
        })
    }

    /**
     * Does nothing if called before init has created commonFragment.
     */
    fun showYWView(text: String) {
        if (commonFragment != null) {
            commonFragment!!.showYWView(text)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // On back, destroys any rendered ad before the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTTInsterAd != null) {
            mTTInsterAd!!.destroy()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mTTInsterAd != null) {
            mTTInsterAd!!.destroy()
        }
    }

    /**
     * Only the ad object is used here; it is stored and then shown as an interaction express ad
     * over this activity.
     */
    override fun onInteractionRenderSuccess(view: View, ad: TTNativeExpressAd, width: Float, height: Float) {
        this.mTTInsterAd = ad
        mTTInsterAd!!.showInteractionExpressAd(this)
    }

    /**
     * Load errors and the remaining ad interactions are ignored, and no state changes in these
     * callbacks.
     */
    override fun onInteractionError(code: Int, message: String) {

    }

    override fun onInteractionSelected(position: Int, value: String) {

    }

    override fun onInteractionDismiss() {

    }

    override fun onInteractionItemClick(filterWord: FilterWord) {

    }

    /**
     * 后台下载网络图片并保存到相册
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @SuppressLint("StaticFieldLeak")
    private inner class DownloadImageTask : AsyncTask<String, Void, File?>() {

        /**
         * Runs off the main thread and reads only urls[0]. A null URL or any exception yields a
         * null result.
         */
        override fun doInBackground(vararg urls: String?): File? {
            var imageFile: File? = null

            try {
                imageFile = if (urls[0] != null) {
                    loadImageFromNetwork(urls[0]!!)
                } else {
                    null
                }
            } catch (e: Exception) {
            }

            return imageFile
        }

        /**
         * Runs on the main thread after doInBackground finishes. Only a non-null file produces a
         * toast, so failures stay silent to the user.
         */
        override fun onPostExecute(result: File?) {
            super.onPostExecute(result)

            if (result != null) {
                ToastUtils.showLong("下载成功了，请去相册查看~")
            }
        }

        /**
         * 保存网络图片

         * @param imageUrl
         * *            图片网络地址
         * *
         * @return 保存后的文件，失败时为 null
         */
        private fun loadImageFromNetwork(imageUrl: String): File? {
            var file: File? = null
            try {

                val url = URL(imageUrl)
                // Casting to HttpURLConnection assumes an http or https URL. Any other scheme
                // throws, and that exception is caught below, leaving file null.
                val conn = url.openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                // The response stream is handed to ImageDisplay.onFile2Gallery together with this
                // activity, and the File it returns becomes the task result.
                file = ImageDisplay.onFile2Gallery(conn.inputStream, this@MainActivity, "", "")
            } catch (e: Exception) {
                Log.d("test", e.message)
            }

            // Logs the outcome under the tag "test". A null return means either the connection or
            // the gallery save failed.
            if (file != null) {
                Log.d("test", "file success")
            } else {
                Log.d("test", "not file")
            }
            return file
        }
    }

}
