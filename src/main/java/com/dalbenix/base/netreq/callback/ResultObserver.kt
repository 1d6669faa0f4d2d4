/*
 * Adapts an RxJava Observer to network requests. Each subscription's Disposable joins the shared
 * CompositeDisposable, so its owner can cancel all pending requests together. onError maps the
 * exception to a ResultState, shows a hint toast if enabled, then passes the state to the
 * callback. onNext is left to subclasses and onComplete does nothing, so success has to be
 * reported from the subclass's onNext.
 */
package com.dalbenix.base.netreq.callback

import android.accounts.NetworkErrorException
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * 网络请求的Observer，统一封装请求过程中的异常情况
 */
public abstract class ResultObserver<R, C : ResultCallBack<in R>?>(
    var disposables: CompositeDisposable,
    var callBack: C,
    var showHintToast: Boolean = true
) :
    Observer<R> {

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    /**
     * 目前网络请求的异常情况，任然还是只有成功和失败两种
     * 请求成功 onNext && onComplete
     * 请求失败 onError
     */
    override fun onError(e: Throwable) {
        LogUtils.i(e)
        var state = ResultState.STATE_SERVICE_ERROR
        // For example, an UnknownHostException shows 连接不到服务器 and reports STATE_NO_NET, while any
        // exception not matched here keeps STATE_SERVICE_ERROR with no toast.
        when (e) {
            is TimeoutException,
            is ConnectException,
            is NetworkErrorException,
            is SocketException,
            is UnknownHostException -> {
                if (showHintToast) {
                    ToastUtils.showShort("连接不到服务器")
                }
                state = ResultState.STATE_NO_NET
            }
            is SocketTimeoutException -> {
                if (showHintToast) {
                    ToastUtils.showShort("请求超时")
                }
                state = ResultState.STATE_SERVICE_ERROR
            }
            is HttpException -> {
                if (showHintToast && e.code() == 404) {
                    ToastUtils.showShort("请稍候再试~")
                }
                state = ResultState.STATE_SERVICE_ERROR
            }
            is JsonSyntaxException -> {
                if (showHintToast) {
                    ToastUtils.showShort("返回数据异常")
                }
                state = ResultState.STATE_SERVICE_ERROR
            }
        }
        // With a null callback the state is dropped and only the toast remains.
        callBack?.onCompleted(state)
    }

    override fun onComplete() {

    }

}
