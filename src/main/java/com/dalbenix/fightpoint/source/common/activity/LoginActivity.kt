/*
 * Logs in or registers a user on one screen, tying each account to an MD5 hash of the device id. A
 * login tap checks the fields, then looks the account up by username: an existing account is
 * logged in, and a new one is registered only if fewer than three accounts already carry this
 * device hash. Registration saves the user, then builds a six-character invite code from the new
 * object id and saves it in a second update. A login from another device asks for confirmation and
 * plays a rewarded video ad, and a verified reward rebinds the account to this device. Each
 * success stores the user in CommonInfo.user and closes the activity.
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
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.LogInListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dalbenix.base.base.NBaseMVPActivity
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.ad.CSJAdManagerHolder
import com.dalbenix.fightpoint.ad.IAdRewardVideoListener
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.util.Utils
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.internals.AnkoInternals
import java.util.Random

class LoginActivity : NBaseMVPActivity<MainPresenter, MainAbstractView.MainView>(),
    MainAbstractView.MainView, View.OnClickListener, IAdRewardVideoListener {

    /**
     * Holds the most recently loaded rewarded video ad; set in onRewardVideoAdLoad.
     */
    private var mttRewardVideoAd: TTRewardVideoAd? = null
    /**
     * MD5 hash of the device id, empty until init runs; used as the device marker for the
     * device-count query, for new signups, for the login device check and for rebinding after the
     * ad.
     */
    var deviceMD5 : String = ""
    private var rewardVideoADId = ""


    /**
     * Assigns a new MainPresenter to the inherited presenter property.
     */
    override fun initPresenter() {
        presenter = MainPresenter()
    }

    /**
     * Sets up the status bar spacer and click handlers, and computes deviceMD5 before any button
     * can use it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        val decorView: View = window.decorView
        // Light status bar flag so the system icons are drawn dark over a light background.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        var statusBarParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // The spacer view takes exactly the status bar height, so the content below starts under
        // the bar.
        statusBarParams.height = CommonUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.login_statusBar).layoutParams = statusBarParams

        findViewById<TextView>(R.id.mine_user_login).setOnClickListener(this)

        findViewById<ImageView>(R.id.mine_user_close).setOnClickListener(this)

        findViewById<TextView>(R.id.mine_user_forgetpwd).setOnClickListener(this)


        //获取设备号
        deviceMD5 = CommonUtil.string2MD5(Utils.getDeviceId(this@LoginActivity))


    }
    /**
     * Registers a new account if this device hash has fewer than three accounts, then adds an
     * invite code; reached from accountIsExist when no user has the entered username.
     */
    fun deviceNumDo(){
        var deviceNum:Int = 0
        val query = BmobQuery<User>()
        //查询该设备号已注册的用户
        query.addWhereEqualTo("device", deviceMD5)
        // Runs before the query returns, so it logs the initial zero.
        Log.i("DDDDSSSVV", "deviceNum:-------------:$deviceNum")
        query.findObjects(object : FindListener<User>() {
            override fun done(list: List<User?>?, e: BmobException?) {
                if (e == null) {
                    deviceNum = list!!.size
                    // Three or more accounts with this hash block signup; for example 2 found
                    // allows it, 3 found shows the limit toast.
                    if (deviceNum>=3){
                        ToastUtils.showLong("您的设备已经达到注册账号限制~")
                        return
                    }else{
                        Log.i("DDDDSSSVV", "deviceNum:::$deviceNum")
                        val bp = User()
                        bp.username = mine_user_account.getTextValue()
                        bp.setPassword(mine_user_pwd.getTextValue())
                        // The nickname starts out equal to the account name.
                        bp.userNick = mine_user_account.getTextValue()
                        bp.device = deviceMD5
                        bp.signUp(object : SaveListener<User?>() { //注册
                            override fun done(s: User?, e: BmobException?) {
                                if (e == null) {
                                    Log.i("DDDDSSSVV", "CODE:toCharArray:" + s!!.objectId.toCharArray())
                                    // Picks 6 characters (i runs 0..5) at random positions of the
                                    // new object id, with repeats allowed; for a 10-character id
                                    // each nextInt(10) yields an index from 0 to 9.
                                    var inviteCodeBuilder = StringBuilder()
                                    val random = Random()
                                    for (i in 0..5){
                                        Log.i("DDDDSSSVV", "CODE:nextInt:" + s.objectId.toCharArray()[random.nextInt(s.objectId.length)])
                                        inviteCodeBuilder.append(s.objectId.toCharArray()[random.nextInt(s.objectId.length)])
                                    }
                                    s.inviteCode = inviteCodeBuilder.toString()
                                    Log.i("DDDDSSSVV",  "CODE:inviteCode:$inviteCodeBuilder")
                                    //保存邀请码
                                    s.update(object : UpdateListener() {
                                        override fun done(e: BmobException?) {
                                            if (e == null) {
                                                // The user is published and the screen closed only
                                                // after the invite code is saved; if this update
                                                // fails, the signup stays saved and the screen stays
                                                // open with a toast.
                                                CommonInfo.user = s
                                                ToastUtils.showLong("注册成功~")
                                                finish()
                                            } else {
                                                ToastUtils.showLong("更新失败!")
                                                when (e.getErrorCode()) {
                                                    9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                                    9019 -> ToastUtils.showLong("格式不正确")
                                                    9004 -> ToastUtils.showLong("文件上传失败")
                                                    else -> Log.i("DDDDSSSVV", "CODE:::" + e.getErrorCode())
                                                }
                                            }
                                        }
                                    })
                                } else {
                                    // The same error mapping is used by every callback here: 9016,
                                    // 9019 and 9004 get a toast, any other code is only logged.
                                    when (e.getErrorCode()) {
                                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                        9019 -> ToastUtils.showLong("格式不正确")
                                        9004 -> ToastUtils.showLong("文件上传失败")
                                        else -> Log.i("DDDDSSSVV", "CODE:::" + e.getErrorCode())
                                    }
                                }
                            }
                        })

                    }
                } else {

                    when (e.getErrorCode()) {
                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                        9019 -> ToastUtils.showLong("格式不正确")
                        9004 -> ToastUtils.showLong("文件上传失败")
                        else -> Log.i("DDDDSSSVV", "CODE:::" + e.getErrorCode())
                    }
                }
            }
        })

    }
    //是否注册
    fun accountIsExist(): Boolean {
        Log.i("DDDDSSSVV", "mine_user_account:00000000:"+ mine_user_account.getTextValue())

        val query = BmobQuery<User>()
        //按账号查询用户
        query.addWhereEqualTo("username", mine_user_account.getTextValue())
        query.findObjects(object : FindListener<User>() {
            override fun done(list: List<User?>?, e: BmobException?) {
                if (e == null) {
                    // Serialized only for the log line below.
                    val listStr = CommonUtil.gson.toJson(list)
                    Log.i("DDDDSSSVV", "list:00000000:$listStr")
                    // A non-empty result means the account exists, so the password is checked by
                    // logging in.
                    if (list!!.size > 0) {
                        BmobUser.loginByAccount(mine_user_account.getTextValue(), mine_user_pwd.getTextValue(), object : LogInListener<User>() {
                            override fun done(user: User?, e: BmobException?) {

                                Log.i("DDDDSSSVV", "deviceMD5:::$deviceMD5")

                                if (e == null) {
                                    Log.i("DDDDSSSVV", "device:::${user!!.device}")

                                    // A stored device equal to this hash logs in at once; any
                                    // other value, including an unset one, leads to the
                                    // confirmation dialog.
                                    if (user.device.equals(deviceMD5)) {
                                        CommonInfo.user = user
                                        finish();
                                    } else {

                                        // Cancel only dismisses and leaves the user on this
                                        // screen; confirm loads a rewarded ad with this activity
                                        // as the listener, which continues in onRewardVideoAdLoad
                                        // and onRewardVerify.
                                        MainPresenter.showConfirmCancleDialog(0, "取消", "确定", "", "是否本人操作？", this@LoginActivity, resources,
                                            onNorEvent = {
                                                it.dismiss()
                                            },
                                            onRightEvent = {
                                                it.dismiss()
                                                CSJAdManagerHolder.getInstance().loadRewardVideoAd("YOUR_REWARD_VIDEO_AD_ID", this@LoginActivity)
                                            }
                                        )

                                    }

                                } else {
                                    when (e.getErrorCode()) {
                                        // Code 101 from the login is shown as a wrong password.
                                        101 -> ToastUtils.showLong("密码不正确")
                                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                        9019 -> ToastUtils.showLong("格式不正确")
                                        9004 -> ToastUtils.showLong("文件上传失败")
                                        else -> Log.i("DDDDSSSVV", "CODE:::" + e.getErrorCode())
                                    }
                                }
                            }
                        })
                    } else {

                        // No user has this username, so the tap becomes a registration attempt.
                        deviceNumDo()

                    }
                } else {
                    when (e.getErrorCode()) {
                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                        9019 -> ToastUtils.showLong("格式不正确")
                        9004 -> ToastUtils.showLong("文件上传失败")
                        else -> Log.i("DDDDSSSVV", "CODE:isexist:" + e.getErrorCode())
                    }
                }
            }
        })

        // findObjects is asynchronous, so this returns false before any result arrives; the
        // outcome is only acted on in the callbacks, and onClick ignores the return value.
        return false
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.mine_user_close -> finish()
            // Opens the password reset screen with no extras.
            R.id.mine_user_forgetpwd -> AnkoInternals.internalStartActivity(this, ForgetPwdActivity::class.java,
                arrayOf()
            )
            R.id.mine_user_login -> {
                // Checks run in order and stop at the first failure: account present, account
                // length 2 to 8, password present, password at least 8; for example account "ab"
                // with password "1234567" stops at the password length toast.
                val length: Int = mine_user_account.textValue.length
                if (length == 0) {
                    ToastUtils.showLong("请输入账号")
                } else {
                    Log.i("DDDDSSSVV", "CODE:length:" + mine_user_account.textValue!!.length)
                    if (mine_user_account.textValue!!.length < 2 || mine_user_account.textValue!!.length > 8) {
                        ToastUtils.showLong("账号位数不对哦")
                    } else {
                        if (mine_user_pwd.textValue!!.length == 0) {
                            ToastUtils.showLong("请输入密码")
                        } else {
                            if (mine_user_pwd.textValue!!.length < 8) {
                                ToastUtils.showLong("密码在8为以上")
                            } else {
                                //判断该账号是否已经注册
                                accountIsExist()

                            }
                        }
                    }
                }

            }
        }
    }

    override fun getLayoutId(): Int {
        // This layout supplies the synthetic views mine_user_account and mine_user_pwd used above.
        return R.layout.activity_login
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        //激励视频广告加载成功回调
        mttRewardVideoAd = ad
        // The ad is shown as soon as it loads, with this activity as host.
        mttRewardVideoAd!!.showRewardVideoAd(this)
    }
    override fun onRewardVAdClose() {
        //激励视频广告被关闭
    }

    override fun onRewardVSkipped() {
        //跳过激励视频广告
    }
    /**
     * Rebinds the logged-in account to this device once the ad reports a verified reward; an
     * unverified reward leaves the account unchanged.
     */
    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
        //激励视频广告达到奖励回调
        if (!rewardVerify) {
            return
        }
        // Uses the cached current user, which the login in accountIsExist sets before this ad can
        // be shown.
        val user: User = BmobUser.getCurrentUser(User::class.java)
        user.device = deviceMD5
        user.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                if (e == null) {
                    // Same finish path as a same-device login: publish the user and close.
                    CommonInfo.user = user
                    finish();
                } else {
                    ToastUtils.showLong("更新失败!")
                    when (e.getErrorCode()) {
                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                        9019 -> ToastUtils.showLong("格式不正确")
                        9004 -> ToastUtils.showLong("文件上传失败")
                        else -> Log.i("DDDDSSSVV", "CODE:::" + e.getErrorCode())
                    }
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
