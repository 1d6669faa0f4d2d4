/*
 * Callbacks that report a native express ad's outcome: the rendered view and its size, a render
 * failure, dismissal, a selection from a popup by position and text, or a clicked filter word.
 */
package com.dalbenix.fightpoint.ad

import android.view.View
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

interface IAdInteractionListener {
    /**渲染成功回调*/
    fun onInteractionRenderSuccess(view: View, ad: TTNativeExpressAd, width: Float, height: Float)

    /**渲染失败回调*/
    fun onInteractionError(code: Int, message: String)

    /**广告关闭回调*/
    fun onInteractionDismiss()

    /**弹窗回调*/
    fun onInteractionSelected(position: Int, value: String)

    /**item点击回调*/
    fun onInteractionItemClick(filterWord: FilterWord)

}
