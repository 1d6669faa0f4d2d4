package com.dalbenix.base.netreq.callback

/**
 * 网络请求的结果枚举
 */
enum class ResultState {
    /**
     * ResultObserver.onError reports only STATE_NO_NET or STATE_SERVICE_ERROR.
     */
    STATE_UNKNOWN,//默认初始值
    STATE_SUCCESS,//请求成功
    STATE_FAIL,//请求失败
    STATE_NO_NET,//请求网络异常
    STATE_SERVICE_ERROR//服务异常
}
