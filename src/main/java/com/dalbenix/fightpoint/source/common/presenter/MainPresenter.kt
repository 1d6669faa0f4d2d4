/*
 * Loads a page of story data through a Retrofit API and hands it to a view, runs an Alipay payment
 * that reports only a successful result to a listener, and builds several dialogs. dialogBase is
 * the shared builder: it inflates a layout, sizes the window to the screen, places it by a gravity
 * code, shows it and only then passes the dialog and root view to a callback for binding.
 * showConfirmCancleDialog binds its views on top of dialogBase, while the card and comment dialogs
 * build bottom sheets themselves and check typed input before calling back. The send and confirm
 * actions never dismiss the dialog; callers receive the Dialog and close it themselves.
 */
package com.dalbenix.fightpoint.source.common.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.base.base.NBasePresenter
import com.dalbenix.base.netreq.RetrofitManagerUtil
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.api.CommonApi
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.source.common.adapter.FpContAdapter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.util.Utils
import com.dalbenix.fightpoint.util.load.loadResult

/**
 * Holds the disposables inherited from NBasePresenter, which poetryData passes to loadResult so
 * the request joins the presenter's subscriptions.
 */
class MainPresenter : NBasePresenter() {
    /**
     * Requests the given page with a fixed size of 10; on success the view receives both the page
     * number and the data, so it can tell which page the list belongs to.
     */
    fun poetryData(page: Int, view: MainAbstractView.PoetryView) {
        RetrofitManagerUtil.getInstance(CommonApi::class.java)
            .storyData("YOUR_STORY_API_KEY", page, 10)
            .loadResult(disposables, view, { t -> view.onPoetryInfoList(page, t) }, { false })
    }

    //支付宝支付数据返回转义重新封装
    data class PayEnetity(var data: String)
    /**
     * Called only for status 9000; the cancel and network error paths show a toast instead and
     * never reach it.
     */
    interface ICHSPayListener {
        fun onPay(pay: PayEnetity)
    }

    //支付宝支付
    fun zfbPay(activity: Activity, orderInfo: String, iCHSPayListener:ICHSPayListener?) {
        // Stops with a long toast when Utils.isAvilible reports the Alipay package as not
        // installed, so no PayTask is created.
        if (!Utils.isAvilible(activity, "com.eg.android.AlipayGphone")) {
            ToastUtils.showLong("您还没有安装支付宝App~")
            return
        }
        var payTask = PayTask(activity)
        // payV2 returns its result map directly, so this call waits for the payment flow to finish
        // before the status is read.
        val result: Map<String, String> = payTask.payV2(orderInfo, true)
        // Only three statuses are handled; any other value, or a missing key, falls through the
        // when with no toast and no callback.
        when (result.get("resultStatus")) {
            "9000" -> iCHSPayListener?.onPay(PayEnetity(result.get("result") as String))
            "6002" -> ToastUtils.showLong("网络连接出错")//网络连接出错
            "6001" -> ToastUtils.showLong("充值已取消")//用户中途取消
        }
    }

    /**
     * 通用dialog弹出
     *      1居中
     *      0底部弹起
     *      2底部弹起
     */
    companion object {
        /**
         * gravityType 0 and 2 both dock the view and the window to the bottom, 1 centers them, and
         * any other value keeps the window's default gravity with no gravity on the view. style
         * serves both as the dialog theme and as the window animation. cancle feeds both cancel
         * flags, but the key listener below still closes the dialog on back either way.
         */
        fun dialogBase(gravityType: Int, resId: Int, context: Context, resources: Resources,cancle:Boolean=false,style:Int=R.style.CenterDialogAnimation, onLoadView: (Dialog, View) -> Unit) {
            val view = LayoutInflater.from(context).inflate(resId, null)
            val dialog = Dialog(context,style)
            dialog.setCancelable(cancle)
            dialog.setCanceledOnTouchOutside(cancle)
            dialog.setContentView(view)
            val window = dialog.window
            val layoutParams = window!!.attributes
            // A dim amount of 0 leaves the content behind the dialog undimmed.
            layoutParams.dimAmount = 0f
            window.attributes = layoutParams
            window.setBackgroundDrawable(null)
            // Width and height are set to the full screen in pixels, so a 1080x2340 display gives
            // a 1080x2340 window.
            window.attributes.width = resources.displayMetrics.widthPixels
            window.attributes.height = resources.displayMetrics.heightPixels
            window.setWindowAnimations(style)
            //实现view尺寸大小修改，可修改宽度等属性
            val viewParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            when(gravityType){
                0->{
                    viewParams.gravity = Gravity.BOTTOM; window.setGravity(Gravity.BOTTOM)
                }
                1->{
                 viewParams.bottomMargin = 0;viewParams.gravity = Gravity.CENTER;window.setGravity(Gravity.CENTER)
                }

                2->{
                    viewParams.gravity = Gravity.BOTTOM; window.setGravity(Gravity.BOTTOM)
                }
            }
            view.layoutParams = viewParams
            //展示Dialog
            dialog.show()
            //监听返回
            dialog.setOnKeyListener(DialogInterface.OnKeyListener { p0, keyCode, p2 ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                // Every key event is consumed, not just back, so no key reaches the dialog's
                // default handling.
                return@OnKeyListener true
            })
            // Called after show, so the callback can find views on the inflated root, attach
            // listeners and even replace the key listener set above.
            onLoadView(dialog, view)
        }

        /**
         *
         * 通用确认取消弹框
         */
        fun showConfirmCancleDialog(type: Int, norCont: String, rightCont: String, toast: String,cont:String, context: Context,resources: Resources, onNorEvent: (Dialog) -> Unit, onRightEvent: (Dialog) -> Unit) {
            // Always centered and not cancelable by an outside touch, with CenterDialogAnimation
            // as the default style.
            dialogBase(1,R.layout.dialog_confirm_cancle, context,resources,onLoadView = { dialog, v ->
                var toast_info = v.findViewById<View>(R.id.confirm_cancle_info_title_toast) as TextView
                var cont_info = v.findViewById<View>(R.id.confirm_cancle_info_cont_toast) as TextView
                var cancle_info = v.findViewById<View>(R.id.confirm_cancle_info_cancle) as TextView
                var confirm_info = v.findViewById<View>(R.id.confirm_cancle_info_confirm) as TextView
                var center = v.findViewById<View>(R.id.confirm_cancle_info_center) as TextView
                if(type==1){
                   // type 1 hides the right button so only the cancel action remains; any other
                   // type shows both buttons.
                   confirm_info.visibility=View.GONE
                } else {
                confirm_info.visibility=View.VISIBLE
                }
                cancle_info.text = norCont
                center.text=norCont
                confirm_info.text = rightCont
                toast_info.text = toast
                cont_info.text = cont
                cancle_info.setOnClickListener { onNorEvent(dialog) }
                confirm_info.setOnClickListener { onRightEvent(dialog) }
                dialog.setOnKeyListener(
                    DialogInterface.OnKeyListener { p0, keyCode, p2 ->
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // This listener replaces the one dialogBase installed, keeping the
                            // same behaviour: back closes the dialog and every key is consumed.
                            dialog.dismiss()
                        }
                        return@OnKeyListener true
                    })
            })
        }

        //赠送卡弹窗
        fun cardGaveEvent(context: Context, onGaveCardNum: (Int,String) -> Unit, onLoadDialog: (Dialog) -> Unit) {
            //创建view
            var view = LayoutInflater.from(context).inflate(R.layout.dialog_input_card_gave, null)
            // Built directly rather than through dialogBase, so the window keeps its own height,
            // gets a transparent background and can be cancelled by back or an outside touch.
            var dialog = Dialog(context, R.style.BottomDialog_Anim)
            dialog.setCancelable(true)
            //设置点击外部是否隐藏
            dialog.setCanceledOnTouchOutside(true)
            //设置布局
            dialog.setContentView(view)
            //设置背景透明
            val dialogWindow = dialog.window
            dialogWindow!!.setBackgroundDrawable(ColorDrawable(0))
            //设置大小
            dialogWindow?.attributes?.width = (context.resources.displayMetrics.widthPixels)
            //设置位置
            dialogWindow?.setGravity(Gravity.BOTTOM)
            //设置动画
            dialogWindow?.setWindowAnimations(R.style.BottomDialog_Anim)
            //展示Dialog
            dialog.show()
            // onLoadDialog runs after show but before the views below are bound, so the caller can
            // keep the Dialog and dismiss it later.
            onLoadDialog(dialog)
            var userInfo = view.findViewById<View>(R.id.dialog_card_gave_userid) as EditText
            var card_num10 = view.findViewById<View>(R.id.dialog_card_gave_num_one) as TextView
            var card_num50 = view.findViewById<View>(R.id.dialog_card_gave_num_two) as TextView
            var card_num200 = view.findViewById<View>(R.id.dialog_card_gave_num_three) as TextView
            var card_num500 = view.findViewById<View>(R.id.dialog_card_gave_num_four) as TextView
            var card_num_gave = view.findViewById<View>(R.id.dialog_card_gave)
            //弹出键盘
            KeyboardUtils.showSoftInput(userInfo)
            // Starts at 10, but no chip background is set here, so the initial highlight comes
            // from the layout; the click listeners below capture and overwrite this local.
            var chooseCardNum= 10
            // Each chip sets its value, marks itself selected and clears the other three, so
            // exactly one chip shows as selected after any click.
            card_num10.setOnClickListener {
                chooseCardNum=10
                card_num10.setBackgroundResource(R.drawable.icon_poetry_card_num_selected)
                card_num50.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
                card_num200.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
                card_num500.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            }
            card_num50.setOnClickListener {
                chooseCardNum=50
                card_num10.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
                card_num50.setBackgroundResource(R.drawable.icon_poetry_card_num_selected)
                card_num200.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
                card_num500.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            }
            card_num200.setOnClickListener {
                chooseCardNum=200
                card_num10.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
                card_num50.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
                card_num200.setBackgroundResource(R.drawable.icon_poetry_card_num_selected)
                card_num500.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            }
            card_num500.setOnClickListener {
                chooseCardNum=500
                card_num10.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
                card_num50.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
                card_num200.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
                card_num500.setBackgroundResource(R.drawable.icon_poetry_card_num_selected)
            }
            // The ID is trimmed and must be exactly 6 characters: " 12345 " trims to 5 and shows a
            // toast, while "123456" is sent together with the current chooseCardNum.
            card_num_gave.setOnClickListener {
                var inputId = userInfo.text.toString().trim()
                if (inputId.isNotEmpty()) {
                    if (inputId.length == 6) {
                        //发送数据
                        onGaveCardNum(chooseCardNum,inputId)
                    } else ToastUtils.showShort("邀请码是六位的哦~")
                } else ToastUtils.showShort("请输入好友ID...")
            }
            // This runs after onLoadDialog, so any dismiss listener the caller set there is
            // replaced by this empty one.
            dialog.setOnDismissListener {}
        }

        /**
         * Fixed text labels held in the companion so they can be read without a presenter
         * instance.
         */
        const val BMOBSMSCODE_PHONEBIND = "手机号绑定"
        const val BMOBSMSCODE_PHONEPWD = "手机号修改密码"
    }

    //帖子条目事件
    data class FpContEvent(var type: Int,var item: FpCont,var position: Int,var adapter: FpContAdapter,var isMineCollect:Boolean)

    //评论弹出框
    fun commentEvent(context: Context, onSendComment: (String, String) -> Unit, onLoadDialog: (Dialog) -> Unit) {
        //创建view
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_input_comment, null)
        /**
         * Unlike cardGaveEvent this is a member function and needs a presenter instance, though
         * the window setup is the same.
         */
        var dialog = Dialog(context, R.style.BottomDialog_Anim)
        dialog.setCancelable(true)
        //设置点击外部是否隐藏
        dialog.setCanceledOnTouchOutside(true)
        //设置布局
        dialog.setContentView(view)
        //设置背景透明
        val dialogWindow = dialog.window
        dialogWindow!!.setBackgroundDrawable(ColorDrawable(0))
        //设置大小
        dialogWindow?.attributes?.width = (context.resources.displayMetrics.widthPixels)
        //设置位置
        dialogWindow?.setGravity(Gravity.BOTTOM)
        //设置动画
        dialogWindow?.setWindowAnimations(R.style.BottomDialog_Anim)
        //展示Dialog
        dialog.show()
        /**
         * As in cardGaveEvent, onLoadDialog gets the shown dialog before the input and send views
         * are bound.
         */
        onLoadDialog(dialog)
        var input_cont = view.findViewById<View>(R.id.dialog_comment_cont) as EditText
        var send_comment = view.findViewById<View>(R.id.dialog_comment_send) as TextView
        var dialog_layout = view.findViewById<View>(R.id.dialog_layout)
        //弹出键盘
        KeyboardUtils.showSoftInput(input_cont)
        /**
         * A tap on the view with id dialog_layout closes the dialog.
         */
        dialog_layout.setOnClickListener { dialog.dismiss() }
        send_comment.setOnClickListener {
            // The path passed to onSendComment is always empty here.
            var item_path = ""
            var inputCont = input_cont.text.toString().trim()
            if (inputCont.isNotEmpty()) {
                // Trimmed content may be at most 15 characters: 15 characters are sent, 16 show
                // the limit toast, and blank input shows the empty-content toast.
                if (inputCont.length <= 15) {
                    //发送数据
                    onSendComment(item_path, inputCont)
                } else ToastUtils.showShort("最多15个字，超出限制了，请重新编辑~")
            } else ToastUtils.showShort("请输入内容...")
        }
        /**
         * Set after onLoadDialog, so it replaces any dismiss listener the caller attached there.
         */
        dialog.setOnDismissListener {}
    }

}
