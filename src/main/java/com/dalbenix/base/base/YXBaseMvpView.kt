package com.dalbenix.base.base

import androidx.annotation.StringRes

import com.dalbenix.base.netreq.callback.ResultState

/**
 * Implemented by NBaseMVPActivity and NBaseMVPFragment, so callers can drive loading, toasts and
 * completion the same way on either.
 */
interface YXBaseMvpView {

    /**
     * 显示loading
     */
    fun onShowLoading()

    /**
     * 取消loading
     */
    fun dialogDismiss()

    /**
     * 网络请求完成后的操作
     *
     * @param state ResultState
     * @param showState 当前状态是否显示
     */
    fun onCompleted(state: ResultState,showState: Boolean)

    /**
     * 显示toast
     *
     * @param message 消息内容
     */
    fun onShowToast(message: String)

    /**
     * 显示toast
     *
     * @param resId id
     */
    fun onShowToast(@StringRes resId: Int)




}
