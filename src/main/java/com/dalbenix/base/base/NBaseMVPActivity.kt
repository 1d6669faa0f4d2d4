/*
 * Base activity for MVP screens. It implements the view callbacks with a reusable blocking loading
 * dialog, toasts, and paging tied to an optional refresh layout. Pull-to-refresh sets page to 1
 * and load-more increments it, and both then call onRetry. onCompleted stops both refresh
 * animations once a request ends.
 */
package com.dalbenix.base.base

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes

import com.blankj.utilcode.util.ToastUtils
import com.kingja.loadsir.core.LoadService
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.dalbenix.base.netreq.callback.ResultState
import com.dalbenix.base.widget.LoadingDialog

abstract class NBaseMVPActivity<P : NBasePresenter, V : YXBaseMvpView> : YXBaseActivity(),
    YXBaseMvpView {
    /**
     * Presenter
     */
    lateinit var presenter: P
    /**
     * 1 is the first page. For example, one refresh followed by two load-mores calls onRetry with
     * page 3.
     */
    protected var page = 1
    protected var loadService: LoadService<Any>? = null

    override fun getLayoutId(): Int {
        return 0
    }

    open fun getRefreshLayout(): RefreshLayout? {
        return null
    }

    override fun init(savedInstanceState: Bundle?) {}
    override fun onDestroy() {
        super.onDestroy()
        // presenter is lateinit, so a subclass must assign it before destroy; otherwise this
        // access throws. Destroying it disposes the presenter's pending subscriptions.
        presenter.onDestroy()
    }

    override fun initPresenter() {}

    open fun onRetry() {}
    fun refreshLayoutView() {
        // Call this only when getRefreshLayout is overridden to return non-null; otherwise the !!
        // throws.
        val refreshLayout = getRefreshLayout()!!
        refreshLayout.setOnLoadMoreListener {
            // Clears the no-more-data state so the footer can load again after a previous last
            // page.
            getRefreshLayout()?.setNoMoreData(false)
            page++
            onRetry()
        }
        refreshLayout.setOnRefreshListener {
            getRefreshLayout()?.setNoMoreData(false)
            page = 1
            onRetry()
        }
    }

    open fun setEmptyData(imageView: ImageView, textView: TextView) {}

    open fun onNetCompleted(state: ResultState) {}
    private var loading: LoadingDialog? = null
    var dialogShare: Dialog? = null
    /**
     * The dialog is created once and reused. It cannot be cancelled by the user, so it stays until
     * dialogDismiss is called.
     */
    override fun onShowLoading() {
        if (loading == null) {
            loading = LoadingDialog(this)
        }
        loading!!.setCanceledOnTouchOutside(false)
        loading!!.setCancelable(false)
        if (!loading!!.isShowing) loading!!.show()
    }

    /**
     * 关闭Dialog
     */
    override fun dialogDismiss() {
        if (loading != null && loading!!.isShowing) loading!!.dismiss()
    }

    /**
     * The subclass reacts first through onNetCompleted. Finishing both refresh and load-more
     * covers whichever of them started the request.
     */
    override fun onCompleted(state: ResultState, showState: Boolean) {
        onNetCompleted(state)
        if (getRefreshLayout() != null) {
            getRefreshLayout()!!.finishRefresh()
            getRefreshLayout()!!.finishLoadMore()
        }
    }

    override fun onShowToast(message: String) {
        ToastUtils.showShort(message)
    }

    override fun onShowToast(@StringRes resId: Int) {
        ToastUtils.showShort(resId)
    }
}
