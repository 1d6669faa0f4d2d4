/*
 * Callback for JsonData results; onFail returning true skips the observer's default failure
 * handling.
 */
package com.dalbenix.fightpoint.util.load

import com.dalbenix.base.netreq.callback.ResultCallBack

abstract class JsonDataCallBack<T> : ResultCallBack<JsonData<T>>() {
    open fun onSuccess(data: T) {}

    open fun onFail(data: JsonData<T>): Boolean {
        return false
    }
}
