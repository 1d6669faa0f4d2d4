/*
 * Drives the password-reset screen under Robolectric against the account poet, which each test
 * first creates through the login screen and links to a phone number. The helpers type into the
 * screen's custom edit fields, tap a button, and return the toast that tap left. The happy path
 * requests an SMS code: a dialog appears first, and the code arrives only after more idle time.
 * The test then sets a new password and proves it by logging in. The second test walks the
 * validation toasts in order and shows that an unsent code leaves the old password in force.
 */
package com.dalbenix.fightpoint

import android.widget.TextView
import cn.bmob.v3.SmsInbox
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.source.common.activity.ForgetPwdActivity
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgetPwdTest {
    /**
     * An eleven-digit number beginning with 1, the form the SMS step accepts; the validation test
     * expects the non-numeric account poet to be refused as a phone number.
     */
    private val phone = "13800138000"

    /**
     * The reset screen needs an account that already exists and carries this phone number. logsIn
     * registers poet on its first use, and the number is then written through a backend update
     * whose callback asserts that no error came back.
     */
    private fun userWithPhone() {
        assertTrue(logsIn("password1")) // registers
        val user = CommonInfo.user!!
        user.mobilePhoneNumber = phone
        user.update(object : UpdateListener() {
            override fun done(e: BmobException?) = assertNull(e)
        })
        // Called after the asynchronous update so that its done callback has a chance to run
        // before the test goes on.
        idle()
    }

    private fun ForgetPwdActivity.type(id: Int, text: String) = findViewById<CSuperEditText>(id).setTextValue(text)

    /**
     * Clears earlier toasts first, so the result belongs to this click alone; it is null when the
     * click shows no toast.
     */
    private fun ForgetPwdActivity.tap(id: Int): String? {
        ShadowToast.reset()
        findViewById<TextView>(id).performClick()
        idle()
        return lastToast()
    }

    /**
     * Fills the code, the new password and the confirmation in that order, then taps save. The
     * validation test relies on the screen rejecting the first bad field it meets.
     */
    private fun ForgetPwdActivity.fill(code: String, pwd: String, confirm: String): String? {
        type(R.id.forget_user_code, code)
        type(R.id.forget_user_pwd, pwd)
        type(R.id.forget_user_qrpwd, confirm)
        return tap(R.id.forget_user_save)
    }

    /**
     * Logs in as poet from a fresh login screen and reports success only if CommonInfo.user ends
     * up as poet. Clearing the user first stops an earlier success from counting. On an account
     * that does not yet exist the same tap registers it, which is how userWithPhone creates the
     * account.
     */
    private fun logsIn(pwd: String): Boolean {
        CommonInfo.user = null
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<CSuperEditText>(R.id.mine_user_account).setTextValue("poet")
        login.findViewById<CSuperEditText>(R.id.mine_user_pwd).setTextValue(pwd)
        login.findViewById<TextView>(R.id.mine_user_login).performClick()
        idle()
        return CommonInfo.user?.username == "poet"
    }

    @Test
    fun resetPasswordBySmsCodeAfterRewardVideo() {
        userWithPhone()
        val activity = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get()
        val button = activity.findViewById<TextView>(R.id.forget_do_code)
        activity.type(R.id.forget_user_account, phone)
        activity.tap(R.id.forget_do_code)
        // One second after the tap, a dialog is showing but no code has been sent yet: the code
        // waits on the dialog's step.
        idle(1000)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(SmsInbox.lastCode(phone))

        // After 5000 more, the success toast appears and SmsInbox holds the code that was sent to
        // this number.
        idle(5000)
        assertEquals("短信发送成功", lastToast())
        val code = SmsInbox.lastCode(phone)!!
        idle(1000)
        // One second into the countdown the button label is 5, then a digit, then s, so anything
        // from 50s to 59s passes.
        assertTrue(button.text.matches(Regex("5\\ds")))
        idle(60000)
        // After a further 60000 the countdown is over and the label is back to its idle text.
        assertEquals("发送验证码", button.text)

        // Uses the code that was really sent, with matching 9-character passwords; success
        // finishes the screen, and logsIn then shows that the new password is the one stored.
        assertEquals("密码设置成功", activity.fill(code, "newpass12", "newpass12"))
        assertTrue(activity.isFinishing)
        assertTrue(logsIn("newpass12"))
    }

    @Test
    fun resetValidationBranches() {
        userWithPhone()
        val activity = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get()
        // With the account empty the send-code tap is refused at once, and even after 6000 no
        // dialog has ever been created.
        assertEquals("请输入账号", activity.tap(R.id.forget_do_code))
        idle(6000)
        assertNull(ShadowDialog.getLatestDialog())

        // not a mobile number: the video plays, the SMS is refused
        activity.type(R.id.forget_user_account, "poet")
        activity.tap(R.id.forget_do_code)
        idle(6000)
        assertEquals("手机号格式不正确", lastToast())

        // Each case passes the guards before the one it targets. The order is: empty code, then
        // empty password, then 7-character newpas1 rejected as too short while the 9-character
        // newpass12 passes, then empty confirmation, then passwords that differ only in case.
        assertEquals("验证码不能为空", activity.fill("", "newpass12", "newpass12"))
        assertEquals("请输入密码", activity.fill("123456", "", "newpass12"))
        assertEquals("请输入密码", activity.fill("123456", "newpas1", "newpas1"))
        assertEquals("请确认密码", activity.fill("123456", "newpass12", ""))
        assertEquals("两次密码输入不一致", activity.fill("123456", "newpass1", "Newpass1"))

        // a code never sent changes nothing
        activity.fill("123456", "newpass12", "newpass12")
        // The screen stays open. The new password does not log in while password1 still does, so
        // nothing was written.
        assertFalse(activity.isFinishing)
        assertFalse(logsIn("newpass12"))
        assertTrue(logsIn("password1"))
    }
}
