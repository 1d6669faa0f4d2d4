/*
 * Callbacks for a rewarded video ad: the loaded ad, its closing or skipping, and the reward check
 * with its result, amount and name.
 */
package com.dalbenix.fightpoint.ad

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

interface IAdRewardVideoListener {
    /**激励视频广告加载到资源时回调*/
    fun onRewardVideoAdLoad(ad: TTRewardVideoAd)

    /**激励视频广告关闭*/
    fun onRewardVAdClose()

    /**奖励验证回调*/
    fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String)

    /**点击跳过广告*/
    fun onRewardVSkipped()

}
