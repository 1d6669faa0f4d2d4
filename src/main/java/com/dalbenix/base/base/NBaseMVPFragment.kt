/*
 * Fragment counterpart of the MVP base activity. It adds a loading dialog, toasts and an optional
 * refresh layout on top of the lazy visibility handling in BaseFragment. presenter is nullable and
 * set only by subclasses. Completing a request closes the loading dialog and stops both refresh
 * animations.
 */
package com.dalbenix.base.base

import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes

import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.dalbenix.base.netreq.callback.ResultState
import com.dalbenix.base.widget.LoadingDialog

abstract class NBaseMVPFragment<P : NBasePresenter, V : YXBaseMvpView> : BaseFragment(),
    YXBaseMvpView {
   /**
    * Built on first use, so the fragment must be attached and have a context when loading is first
    * shown, dismissed or completed.
    */
   val loading: LoadingDialog by lazy { LoadingDialog(context) }
    var presenter: P? = null
        protected set

    protected var page = 1

    override fun onDestroy() {
        super.onDestroy()
        page = 1
        // The safe call allows a subclass that never assigned a presenter.
        presenter?.onDestroy()
    }

    open fun getRefreshLayout():RefreshLayout? = null;

    open fun onRetry(){};

    open fun setEmptyData(imageView: ImageView, textView: TextView){};

    override fun onShowLoading() {
        loading.run {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            if (!isShowing) loading.show()
        }
    }

    /**
     * 关闭Dialog
     */
    override fun dialogDismiss() {
        if (loading.isShowing) loading.dismiss()
    }

    override fun onCompleted(state: ResultState,showState: Boolean) {
        // Unlike the activity version, completion here also closes the loading dialog.
        loading.run { if (isShowing) dismiss() }
        if (getRefreshLayout() != null){
            getRefreshLayout()!!.finishRefresh()
            getRefreshLayout()!!.finishLoadMore()
            view
        }
    }

    override fun onShowToast(message: String) {
        ToastUtils.showShort(message)
    }
    override fun onShowToast(@StringRes resId: Int) {
        ToastUtils.showShort(resId)
    }
}
