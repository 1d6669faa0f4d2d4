/*
 * Receives a request's final ResultState; onCompleted does nothing unless overridden.
 */
package com.dalbenix.base.netreq.callback

/**
 * 网络请求的结果回调
 */
open class ResultCallBack<R> {
    open fun onCompleted(state: ResultState) {}
}
