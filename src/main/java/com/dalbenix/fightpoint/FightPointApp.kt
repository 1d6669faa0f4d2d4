package com.dalbenix.fightpoint

import android.app.Application
import cn.bmob.v3.Bmob
import com.blankj.utilcode.util.Utils
import com.dalbenix.base.netreq.RetrofitManagerUtil
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.ad.CSJAdManagerHolder
import com.dalbenix.fightpoint.source.CommonInterceptor
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Starts the parts the screens expect: utilcode's Utils (toasts, prefs, Utils.getApp()), the
 * Bmob backend, the ad SDK, and the poem API client (form interceptor and JSON converter).
 */
class FightPointApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        Bmob.initialize(this, "YOUR_BMOB_APP_ID")
        CSJAdManagerHolder.getInstance().init(this)
        RetrofitManagerUtil.addInterceptor(CommonInterceptor(this))
            .addConverterFactory(GsonConverterFactory.create(CommonUtil.gson))
    }
}
