/*
 * Routes each JsonData response to a JsonDataCallBack: code 200 counts as success and hands a
 * non-null newslist to onSuccess, while any other code goes to onFail first.
 */
package com.dalbenix.fightpoint.util.load

import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.base.netreq.callback.ResultObserver
import com.dalbenix.base.netreq.callback.ResultState

import io.reactivex.disposables.CompositeDisposable

class JsonDataObserver<T>(disposables: CompositeDisposable,
                          callBack: JsonDataCallBack<T>?,
                          showHintToast: Boolean = true)
    : ResultObserver<JsonData<T>, JsonDataCallBack<T>?>(disposables, callBack, showHintToast) {

    override fun onNext(data: JsonData<T>) {
        if (data.isSuccess()) {
            // With showHintToast false, the callback never receives STATE_SUCCESS from here,
            // though onSuccess still runs.
            if (showHintToast) {
                callBack?.onCompleted(ResultState.STATE_SUCCESS)
            }
            data.let {
                if (it.newslist != null) {
                    callBack?.onSuccess(it.newslist!!)
                }
            }
        } else {
            // With no callback, or when onFail returns false, the default runs: STATE_FAIL, then a
            // short toast of msg.
            if ((callBack == null) || !callBack!!.onFail(data)) {
                callBack?.onCompleted(ResultState.STATE_FAIL)
                ToastUtils.showShort(data.msg)
            }
        }
    }
}
