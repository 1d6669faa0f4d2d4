/*
 * Lets a user reset the account password with an SMS code, but only after watching a rewarded
 * video ad. Tapping the code button checks the account field, then asks the ad manager to load an
 * ad with this activity as listener. onRewardVideoAdLoad shows the ad, and a verified reward in
 * onRewardVerify requests the SMS code and starts a 60-second countdown on the button. The save
 * button checks the code and password fields, then calls Bmob's reset with the code and new
 * password and closes the screen on success.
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
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import cn.bmob.v3.listener.UpdateListener

import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dalbenix.base.base.NBaseMVPActivity
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.ad.CSJAdManagerHolder
import com.dalbenix.fightpoint.ad.IAdRewardVideoListener
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.source.common.view.MyCountDownTimer
import com.dalbenix.fightpoint.util.Utils

class ForgetPwdActivity : NBaseMVPActivity<MainPresenter, MainAbstractView.MainView>(), MainAbstractView.MainView, View.OnClickListener, IAdRewardVideoListener {

    /**
     * Set only in onRewardVideoAdLoad, where the ad is shown at once.
     */
    private var mttRewardVideoAd: TTRewardVideoAd? = null
    /**
     * At most one countdown is kept. onRewardVerify cancels the old one before making a new one,
     * and onDestroy cancels whatever is left.
     */
    var timer: MyCountDownTimer? = null
    var deviceMD5 = ""
    private var rewardVideoADId = ""

    override fun initPresenter() {
        presenter = MainPresenter()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // A spacer view is sized to the status bar height so the form starts below the light
        // status bar set just above.
        lp.height = CommonUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.forget_statusBar).layoutParams = lp
        findViewById<TextView>(R.id.forget_do_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.forget_user_close).setOnClickListener(this)
        findViewById<TextView>(R.id.forget_user_save).setOnClickListener(this)
        deviceMD5 = CommonUtil.string2MD5(Utils.getDeviceId(this))
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.forget_do_code -> {
                val userPhone = findViewById<CSuperEditText>(R.id.forget_user_account).textValue
                if (userPhone.length == 0) {
                    ToastUtils.showLong("请输入账号")
                    return
                }

                // This only checks that the account field is not empty. The number is read again
                // when onRewardVerify runs, so any edit made while the ad plays changes the number
                // the code goes to.
                CSJAdManagerHolder.getInstance().loadRewardVideoAd("945099567", this)
            }
            R.id.forget_user_save -> {
                val userCode = findViewById<CSuperEditText>(R.id.forget_user_code).textValue
                if (userCode.length == 0) {
                    ToastUtils.showLong("验证码不能为空")
                    return
                }

                val userPwd = findViewById<CSuperEditText>(R.id.forget_user_pwd).textValue
                if (userPwd.length == 0) {
                    ToastUtils.showLong("请输入密码")
                    return
                }

                // Passwords shorter than 8 characters are rejected here, after the empty check.
                // For example, a 7-character password stops at this point.
                if (findViewById<CSuperEditText>(R.id.forget_user_pwd).textValue.length < 8) {
                    ToastUtils.showLong("请输入密码")
                    return
                }

                val userQPwd = findViewById<CSuperEditText>(R.id.forget_user_qrpwd).textValue
                if (userQPwd.length == 0) {
                    ToastUtils.showLong("请确认密码")
                    return
                }

                // Both fields are read again and compared as whole strings, so a confirmation that
                // differs by even one character fails here.
                if (findViewById<CSuperEditText>(R.id.forget_user_qrpwd).textValue != findViewById<CSuperEditText>(R.id.forget_user_pwd).textValue) {
                    ToastUtils.showLong("两次密码输入不一致")
                    return
                }
                // The loading dialog opened here is closed at the start of done, on both the
                // success and the error path.
                onShowLoading()

                // Only the SMS code and the new password are sent. The account field is not
                // passed, so the user is identified by the code alone.
                BmobUser.resetPasswordBySMSCode(
                    findViewById<CSuperEditText>(R.id.forget_user_code).textValue,
                    findViewById<CSuperEditText>(R.id.forget_user_pwd).textValue,
                    object : UpdateListener() {
                        override fun done(e: BmobException?) {
                            dialogDismiss()
                            if (e == null) {
                                ToastUtils.showLong("密码设置成功")
                                finish()
                            } else {
                                // Only three error codes get a toast. Any other failure is just
                                // logged, and the user sees the dialog close with no message.
                                when (e.errorCode) {
                                    9019 -> ToastUtils.showLong("验证码格式不正确")
                                    9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                    9004 -> ToastUtils.showLong("文件上传失败")
                                }
                                Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                            }
                        }

                    }
                )
            }
            R.id.forget_user_close -> {
                finish()
            }
        }
    }

    // The SMS code is requested once the rewarded video has been watched
    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
        // An unverified reward sends nothing, so the user has to load and watch another ad to get
        // a code.
        if (!rewardVerify) {
            return
        }
        BmobSMS.requestSMSCode(findViewById<CSuperEditText>(R.id.forget_user_account).textValue, "手机号修改密码",
            object : QueryListener<Int>() {
                override fun done(smsId: Int?, e: BmobException?) {
                    if (e == null) {
                        Log.i("DDDDSSSVV", "CODE:000:${smsId}")
                        // Canceling first stops an older countdown from also writing to the same
                        // button text.
                        timer?.cancel()
                        // The countdown runs 60000 ms in 1000 ms ticks. Integer division turns
                        // millisUntilFinished 59400 into 59, which shows as "59s".
                        timer = MyCountDownTimer(60000, 1000, object : MyCountDownTimer.ICountDownListener {
                            override fun onTick(millisUntilFinished: Long) {
                                val seconds = millisUntilFinished / 1000
                                Log.i("DDDDSSSVV", "CODE:qqqqq:${seconds}")
                                findViewById<TextView>(R.id.forget_do_code).text = seconds.toString() + "s"
                            }

                            override fun onFinish() {
                                // The button label is restored when the countdown ends. The button
                                // still accepts taps while the countdown runs.
                                findViewById<TextView>(R.id.forget_do_code).text = "发送验证码"
                            }
                        })
                        timer!!.start()
                        ToastUtils.showLong("短信发送成功")
                    } else {
                        when (e.errorCode) {
                            301 -> ToastUtils.showLong("手机号格式不正确")
                            10007 -> ToastUtils.showLong("验证码错误")
                            9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                        }
                        Log.i("DDDDSSSVV", "CODE:::" + e.message)
                    }
                }
            })
    }

    /**
     * Skipping or closing the ad changes no state. Only onRewardVerify decides whether a code is
     * requested.
     */
    override fun onRewardVSkipped() {}

    override fun onRewardVAdClose() {}

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        mttRewardVideoAd = ad
        // The ad is shown as soon as it loads, with this activity as the host.
        mttRewardVideoAd!!.showRewardVideoAd(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Canceling here stops later ticks from writing to views after the activity is destroyed.
        timer?.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forgetpwd
    }
}
