/*
 * Shows the launch screen: with no network it shows a toast and closes; otherwise it asks for fine
 * location permission before anything else. If permission is granted, a splash ad load is
 * scheduled three seconds later through the ad manager holder, with this activity as the listener.
 * The listener callbacks either place the ad's view in the splash container or move on to
 * MainActivity and finish. The shared handler holds the delayed load, and onDestroy clears it so
 * the load does not run after the activity is gone.
 */
package com.dalbenix.fightpoint.source.common.activity

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.luck.picture.lib.permissions.RxPermissions
import com.dalbenix.base.base.YXBaseActivity
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.ad.CSJAdManagerHolder
import com.dalbenix.fightpoint.ad.IAdSplashListener
import io.reactivex.functions.Consumer
import org.jetbrains.anko.internals.AnkoInternals

class SplashActivity : YXBaseActivity(), IAdSplashListener {

    companion object {
        private const val SHOW_TIME = 1000L
    }

    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    private val handler = Handler()

    override fun init(savedInstanceState: Bundle?) {

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // The network check runs first; the early return means no permission request is made when
        // offline.
        var netFlg: Boolean = NetworkUtils.isConnected()     //是否有网络
        if(!netFlg){
            ToastUtils.showLong("没有网络,请稍候...")
            this.finish()
            return
        }

        //请求权限
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(object : Consumer<Boolean> {
                @Throws(Exception::class)
                override fun accept(b: Boolean?) {
                    Log.i("MMMMMMMMMMM", "MMMM:"+b)

                    // If location permission is denied, no ad load is scheduled and the app goes
                    // straight to MainActivity.
                    if (b!!) {
                        // The delay is fixed at 3000 ms however quickly permission was granted,
                        // and the callbacks below decide what happens after the load.
                        handler.postDelayed({ CSJAdManagerHolder.getInstance().loadSplashAd(this@SplashActivity) }, 3000L)
                    } else {
                        entryApp()
                    }
                }
            })

        }

    /**
     * Like entryApp, this goes to MainActivity, but without the container check.
     */
    override fun onTimeout() {
        AnkoInternals.internalStartActivity(this@SplashActivity, MainActivity::class.java, arrayOf())
        finish()
    }

    override fun onSplashAdLoad(ad: TTSplashAd, view: View) {
        // If the layout has no splash_container or the activity is already finishing, the ad view
        // is dropped and the app moves on.
        if (findViewById<FrameLayout>(R.id.splash_container) == null || isFinishing) {
            entryApp()
            return
        }
        // The container is cleared first so only the newest ad view is shown.
        findViewById<FrameLayout>(R.id.splash_container)?.removeAllViews()
        findViewById<FrameLayout>(R.id.splash_container)?.addView(view)
    }

    override fun onAdSkip() {
        entryApp()
    }

    override fun onAdTimeOver() {
        entryApp()
    }

    /**
     * Shared by permission denial, ad skip, ad time-over and failed attachment; finishing keeps
     * Back from returning to the splash.
     */
    fun entryApp() {
        AnkoInternals.internalStartActivity(this@SplashActivity, MainActivity::class.java, arrayOf())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initPresenter() {
    }
}
