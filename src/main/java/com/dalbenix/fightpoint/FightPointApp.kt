package com.dalbenix.fightpoint

import android.app.Application
import cn.bmob.v3.Bmob
import com.blankj.utilcode.util.Utils
import com.dalbenix.base.netreq.RetrofitManagerUtil
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.ad.CSJAdManagerHolder
import com.dalbenix.fightpoint.source.CommonInterceptor
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Starts the parts the screens expect: utilcode's Utils (toasts, prefs, Utils.getApp()), the
 * Bmob backend, the ad SDK, the poem API client (form interceptor and JSON converter) and the
 * lists' refresh header and footer.
 */
class FightPointApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        Bmob.initialize(this, "YOUR_BMOB_APP_ID")
        CSJAdManagerHolder.getInstance().init(this)
        RetrofitManagerUtil.addInterceptor(CommonInterceptor(this))
            .addConverterFactory(GsonConverterFactory.create(CommonUtil.gson))
        // The list layouts declare no refresh header or footer; the 2.x kernel refreshes and
        // loads more only through them.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }
}
