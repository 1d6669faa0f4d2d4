/*
 * Callbacks for a splash ad: the loaded ad with its view, a load timeout, the end of playback and
 * a skip press.
 */
package com.dalbenix.fightpoint.ad

import android.view.View
import com.bytedance.sdk.openadsdk.TTSplashAd

interface IAdSplashListener {
    /**加载广告*/
    fun onSplashAdLoad(ad: TTSplashAd, view: View)
    /**广告超时*/
    fun onTimeout()
    /**广告播放结束*/
    fun onAdTimeOver()
    /**跳过广告按钮事件*/
    fun onAdSkip()
}
