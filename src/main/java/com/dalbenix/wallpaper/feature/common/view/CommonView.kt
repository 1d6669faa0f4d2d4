package com.dalbenix.wallpaper.feature.common.view

import com.dalbenix.base.base.YXBaseMvpView
import com.dalbenix.base.netreq.callback.ResultState

/**
 * Every callback here is an empty no-op, so subclasses override only the ones they need and the
 * rest do nothing.
 */
open class CommonView : YXBaseMvpView {
    /**
     * 请求结果回调
     * @param state：返回类型
     * @param showState 是否展示状态
     */
    override fun onCompleted(state: ResultState, showState: Boolean) {
    }

    /** 展示loading */
    override fun onShowLoading() {}

    /** 关闭弹窗 */
    override fun dialogDismiss() {
    }

    /** 展示 Toast 提示 */
    override fun onShowToast(resId: Int) {
    }

    /** 展示 Toast 提示 */
    override fun onShowToast(message: String) {
    }
}
