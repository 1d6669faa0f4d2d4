/*
 * Hosts one of two fragments, chosen by the "contType" extra, and passes the "dataJson" extra to
 * it as list JSON. init sizes a status-bar placeholder to the system status bar height and lays
 * content out fullscreen beneath it. It then swaps the chosen fragment into poetry_container. The
 * presenter is a MainPresenter created in initPresenter.
 */
package com.dalbenix.fightpoint.source.common.activity

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.dalbenix.base.base.NBaseMVPActivity
import com.dalbenix.base.base.NBasePresenter
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.source.common.fragment.FpCardFragment
import com.dalbenix.fightpoint.source.common.fragment.UserFpContFragment
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView

// 我的诗详情-依赖MainPresenter
class UserPoetryActivity : NBaseMVPActivity<MainPresenter, MainAbstractView.MainView>(),MainAbstractView.MainView {


    /**
     * Picks the implementation from MainAbstractView.MainView rather than the base activity's.
     */
    override fun getAbstractView(): MainAbstractView {
        return super<MainAbstractView.MainView>.getAbstractView()
    }

    override fun initPresenter() {
        presenter = MainPresenter()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        // 设置statusbar占位高度
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The placeholder takes the status bar's height so content under the fullscreen layout
        // starts below the bar.
        params.height = CommonUtil.getStatusBarHeight(this)
        val v: View = findViewById(R.id.poetry_container_statusBar)
        v.layoutParams = params

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

         // 获取传入类型
        val nContType = intent.getIntExtra("contType", 0)
        // A missing extra becomes an empty string.
        val nDataJson = intent.getStringExtra("dataJson") ?: ""
         // 接收及消费传过来的值
        var rBackFrag : Fragment = Fragment()
        // contType 0, which is also the default when the extra is absent, gives
        // UserFpContFragment, and 1 gives FpCardFragment. Any other value keeps the plain
        // Fragment, so the container shows nothing. Both fragments get type = 0.
        when(nContType){
            0 -> rBackFrag = UserFpContFragment.newInstance(type = 0, dataListJson = nDataJson)
            1 -> rBackFrag = FpCardFragment.newInstance(type = 0, dataListJson = nDataJson)
        }
        // replace drops any fragment already in the container.
        supportFragmentManager.beginTransaction().replace(R.id.poetry_container, rBackFrag).commit()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_poetry_container
    }
}
