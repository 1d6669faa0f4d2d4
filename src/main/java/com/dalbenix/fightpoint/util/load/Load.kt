/*
 * Connects a JsonData Observable to plain lambdas: loadResult wraps the onSuccess and onFail
 * lambdas in a JsonDataCallBack that passes completion states on to the optional view, and
 * loadJsonData subscribes with work on the I/O scheduler and delivery on the main thread through a
 * JsonDataObserver.
 */
package com.dalbenix.fightpoint.util.load

import com.dalbenix.base.base.YXBaseMvpView
import com.dalbenix.base.netreq.callback.ResultState

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * showState is passed to view.onCompleted with every state; showHintToast goes to the observer,
 * where false stops STATE_SUCCESS from being reported.
 */
fun <T> Observable<JsonData<T>>.loadResult(disposables: CompositeDisposable,
                                            view: YXBaseMvpView?,
                                            onSuccess: (data: T) -> Unit,
                                            onFail: (data: JsonData<T>) -> Boolean,
                                            showState: Boolean = true,
                                            showHintToast: Boolean = true) {
    this.loadJsonData(disposables,
            object : JsonDataCallBack<T>() {
                override fun onSuccess(data: T) {
                    onSuccess.invoke(data)
                }

                // Returning true tells the observer the failure is handled, so it skips STATE_FAIL
                // and the msg toast.
                override fun onFail(data: JsonData<T>): Boolean {
                    return onFail.invoke(data)
                }

                override fun onCompleted(state: ResultState) {
                    view?.onCompleted(state, showState)
                    if (state == ResultState.STATE_SERVICE_ERROR) {
                    }
                }
            },
            showHintToast)
}

private fun <T> Observable<JsonData<T>>.loadJsonData(disposables: CompositeDisposable,
                                                     callBack: JsonDataCallBack<T>?,
                                                     showHintToast: Boolean = true) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(JsonDataObserver<T>(disposables, callBack, showHintToast))
}
