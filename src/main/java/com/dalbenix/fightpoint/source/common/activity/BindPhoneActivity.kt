/*
 * Lets the user bind or unbind a phone number on the signed-in user. The code button asks Bmob to
 * send an SMS code and starts a 60-second countdown on its own label. The save button verifies the
 * entered code, then writes the number and a verified flag to the user record. The isBindType
 * extra read in init chooses bind (1) or unbind (2), which sets the save label, the flag written
 * and the success toast. The timer field is shared between the send-code callback and onDestroy,
 * and CommonInfo.user is replaced only after the server update succeeds.
 */
package com.dalbenix.fightpoint.source.common.activity

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.bmob.v3.BmobSMS
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.base.base.NBaseMVPActivity
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.source.common.view.MyCountDownTimer
import com.dalbenix.fightpoint.util.Utils

class BindPhoneActivity : NBaseMVPActivity<MainPresenter, MainAbstractView.MainView>(), MainAbstractView.MainView,View.OnClickListener {

    /**
     * Delegates to the MainView interface's implementation, naming that supertype explicitly
     * instead of the base activity.
     */
    override fun getAbstractView(): MainAbstractView {
        return super<MainAbstractView.MainView>.getAbstractView()
    }

    override fun getLayoutId(): Int = R.layout.activity_bind_phone

    override fun initPresenter() {
        presenter = MainPresenter()
    }
    /**
     * Holds the running countdown so a new send can cancel it before starting another and
     * onDestroy can stop it; stays null until a code is first sent successfully.
     */
    var timer: MyCountDownTimer? = null
    var deviceMD5 = ""
    /**
     * 1 means bind and 2 means unbind; any other value leaves the save label as the layout sets
     * it, writes no verified flag and shows no success toast, though the number is still saved.
     */
    private var isBindType = 1
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        // Asks for dark status bar icons so they stay readable over a light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Sizes the placeholder view to the status bar height so the content below starts under
        // the bar.
        findViewById<View>(R.id.bind_phone_statusBar).layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            height = CommonUtil.getStatusBarHeight(this@BindPhoneActivity)
        }
        findViewById<TextView>(R.id.bind_phone_do_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.bind_phone_close).setOnClickListener(this)
        findViewById<TextView>(R.id.bind_phone_save).setOnClickListener(this)
        // Falls back to 1, binding, when the extra is missing.
        isBindType = intent.getIntExtra("isBindType",1)
        when(isBindType){
            1 -> findViewById<TextView>(R.id.bind_phone_save).text = "绑定手机号"
            2 -> findViewById<TextView>(R.id.bind_phone_save).text = "解绑手机号"
        }
        val iMEI = Utils.getDeviceId(this)
        deviceMD5 = CommonUtil.string2MD5(iMEI)
    }
    override fun onClick(v: View?) {
        // The non-null assertion throws if a click ever arrives with a null view.
        when(v!!.id){
            R.id.bind_phone_do_code -> {
                val userAccount = findViewById<CSuperEditText>(R.id.bind_phone_account).textValue
                if(userAccount.isEmpty()){
                    ToastUtils.showLong("请输入账号")
                }else{
                    // The account field is read again at call time; the result comes back
                    // asynchronously in done.
                    BmobSMS.requestSMSCode(findViewById<CSuperEditText>(R.id.bind_phone_account).textValue, "手机号绑定", object: QueryListener<Int>(){
                        override fun done(integer: Int?, e: BmobException?) {
                            if (e == null) {//验证码发送成功
                                Log.i("DDDDSSSVV","CODE:000:" + integer)//用于查询本次短信发送详情
                                // 开启倒计时
                                timer?.cancel()
                                // The earlier countdown is cancelled first so two timers never
                                // write the label at once; it runs for 60 000 ms with 1 000 ms
                                // ticks.
                                timer = MyCountDownTimer(60 * 1000L, 1000L, object : MyCountDownTimer.ICountDownListener {
                                    override fun onTick(millisUntilFinished: Long) {
                                        // Integer division truncates, so 59 500 ms remaining shows
                                        // as "59s".
                                        val seconds = millisUntilFinished / 1000
                                        Log.i("DDDDSSSVV","CODE:qqqqq:" + seconds)
                                        findViewById<TextView>(R.id.bind_phone_do_code).text = seconds.toString() + "s"
                                    }

                                    // Restores the button's original label once the countdown
                                    // ends.
                                    override fun onFinish() {
                                        findViewById<TextView>(R.id.bind_phone_do_code).text = "发送验证码"
                                    }
                                })
                                timer!!.start()
                                ToastUtils.showLong("短信发送成功")
                            } else {
                                // Only the listed error codes get a toast; any other code is just
                                // logged.
                                if(e.errorCode == 301){
                                    ToastUtils.showLong("手机号格式不正确")
                                }else if(e.errorCode == 9016){
                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                }else if(e.errorCode == 10007){
                                    ToastUtils.showLong("验证码错误")
                                }else if(e.errorCode == 10010){
                                    ToastUtils.showLong("超过了短信送达条数")
                                }
                                Log.i("DDDDSSSVV","CODE:::" + e.errorCode)
                            }
                        }
                    })
                }
            }
            R.id.bind_phone_close -> {
                finish()
            }
            R.id.bind_phone_save -> {
                //保存账号
                val userAccount = findViewById<CSuperEditText>(R.id.bind_phone_account).textValue
                if(userAccount.isEmpty()){
                    ToastUtils.showLong("手机号不能为空")
                }else {
                    val userCode = findViewById<CSuperEditText>(R.id.bind_phone_code).textValue
                    if (userCode.isEmpty()) {
                        ToastUtils.showLong("验证码不能为空")
                    } else {
                        // Each branch of the callbacks below calls dialogDismiss to close this
                        // loading indicator.
                        onShowLoading()
                        BmobSMS.verifySmsCode(findViewById<CSuperEditText>(R.id.bind_phone_account).textValue,findViewById<CSuperEditText>(R.id.bind_phone_code).textValue,object : UpdateListener() {
                            override fun done(e: BmobException?) {
                                if (e == null) {//验证成功
                                    Log.i("DDDDSSSVV","userAccount:000:" + findViewById<CSuperEditText>(R.id.bind_phone_account).textValue)
                                    // Copies the shared user through a Gson round trip so edits
                                    // touch only the copy and CommonInfo.user stays unchanged if
                                    // the update fails; throws if no user is signed in.
                                    val user = CommonUtil.gson.fromJson(CommonUtil.gson.toJson(CommonInfo.user!!), User::class.java)
                                    user.mobilePhoneNumber = findViewById<CSuperEditText>(R.id.bind_phone_account).textValue
                                    when(isBindType){
                                        1 -> user.mobilePhoneNumberVerified = true
                                        2 -> user.mobilePhoneNumberVerified = false
                                    }

                                    // The copy is sent to the server only after the SMS code has
                                    // been verified, so a wrong code never changes the record.
                                    user.update(object : UpdateListener() {
                                        override fun done(e: BmobException?) {
                                            dialogDismiss()
                                            if (e == null) {
                                                when(isBindType){
                                                    1 -> ToastUtils.showLong("绑定成功")
                                                    2 -> ToastUtils.showLong("解绑成功")
                                                }
                                                // Replaces the shared user only after the server
                                                // accepted the change, keeping it in step with the
                                                // stored record.
                                                CommonInfo.user = user
                                                finish()
                                            } else {
                                                // Only the no-network code gets a toast; other
                                                // failures are logged and the activity stays open so
                                                // the user can retry.
                                                if(e.errorCode == 9016){
                                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                                }
                                                Log.i("DDDDSSSVV","CODE:user:" + e.errorCode )
                                            }
                                        }
                                    })
                                } else {
                                    // Closes the loading indicator before any toast, because the
                                    // update step that would otherwise close it never runs.
                                    dialogDismiss()
                                    if(e.errorCode == 301){
                                        ToastUtils.showLong("手机号格式不正确")
                                    }else if(e.errorCode == 9016){
                                        ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                    }else if(e.errorCode == 10007){
                                        ToastUtils.showLong("验证码错误")
                                    }
                                    Log.i("DDDDSSSVV","CODE:sms:" + e.errorCode )
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its ticks no longer write to this activity's views after it is
        // destroyed.
        timer?.cancel()
    }
}
