/*
 * Robolectric tests for BindPhoneActivity, which binds or unbinds the logged-in user's phone
 * number with an SMS code. The helpers open the activity in a given mode, type into its two
 * fields, tap its buttons and return the toast each tap shows. Another helper reads the stored
 * user back with a query. Tests cover a full bind followed by an unbind, each validation message,
 * and the fields' length limits.
 */
package com.dalbenix.fightpoint

import android.content.Intent
import android.widget.TextView
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.SmsInbox
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.BindPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BindPhoneTest {
    /**
     * An 11-digit number that passes the activity's format check, unlike the 5-digit one in
     * bindValidationBranches.
     */
    private val phone = "13800138000"

    private fun open(type: Int): BindPhoneActivity {
        // isBindType 1 opens the bind screen and 2 the unbind screen, as the save button labels in
        // bindThenUnbindPhoneBySmsCode show.
        val intent = Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity::class.java).putExtra("isBindType", type)
        return Robolectric.buildActivity(BindPhoneActivity::class.java, intent).setup().get()
    }

    private fun BindPhoneActivity.tap(id: Int): String? {
        // Clearing old toasts first means the returned text belongs to this tap, or is null if the
        // tap showed none.
        ShadowToast.reset()
        findViewById<TextView>(id).performClick()
        idle()
        return lastToast()
    }

    private fun BindPhoneActivity.type(phone: String, code: String) {
        findViewById<CSuperEditText>(R.id.bind_phone_account).setTextValue(phone)
        findViewById<CSuperEditText>(R.id.bind_phone_code).setTextValue(code)
    }

    private fun stored(): User {
        var found: List<User>? = null
        BmobQuery<User>().addWhereEqualTo("username", "poet").findObjects(object : FindListener<User>() {
            override fun done(list: List<User>?, e: BmobException?) { found = list }
        })
        idle()
        // single() fails the test unless exactly one user named poet exists.
        return found!!.single()
    }

    /** Requests a code for [phone], checks the countdown, enters the code and saves. */
    private fun BindPhoneActivity.verify(): String? {
        type(phone, "")
        assertEquals("短信发送成功", tap(R.id.bind_phone_do_code))
        // One second after sending, the button shows a countdown such as 59s, matched as a 5, one
        // digit and an s.
        idle(1000)
        assertTrue(findViewById<TextView>(R.id.bind_phone_do_code).text.matches(Regex("5\\ds")))
        // Uses the code the send step left for this number, so saving succeeds only if the
        // activity accepts that exact code.
        type(phone, SmsInbox.lastCode(phone)!!)
        return tap(R.id.bind_phone_save)
    }

    @Test
    fun bindThenUnbindPhoneBySmsCode() {
        newUser("poet")
        val bind = open(1)
        assertEquals("绑定手机号", bind.findViewById<TextView>(R.id.bind_phone_save).text)
        assertEquals("绑定成功", bind.verify())
        assertTrue(bind.isFinishing)
        assertEquals(phone, stored().mobilePhoneNumber)
        assertTrue(stored().mobilePhoneNumberVerified)
        // The cached CommonInfo.user must change along with the stored user.
        assertTrue(CommonInfo.user!!.mobilePhoneNumberVerified)

        val unbind = open(2)
        assertEquals("解绑手机号", unbind.findViewById<TextView>(R.id.bind_phone_save).text)
        assertEquals("解绑成功", unbind.verify())
        assertTrue(unbind.isFinishing)
        assertFalse(stored().mobilePhoneNumberVerified)
        assertFalse(CommonInfo.user!!.mobilePhoneNumberVerified)
    }

    @Test
    fun bindValidationBranches() {
        newUser("poet")
        val activity = open(1)
        assertEquals("请输入账号", activity.tap(R.id.bind_phone_do_code))
        assertEquals("手机号不能为空", activity.tap(R.id.bind_phone_save))
        activity.type("12345", "")
        assertEquals("手机号格式不正确", activity.tap(R.id.bind_phone_do_code))
        assertEquals("发送验证码", activity.findViewById<TextView>(R.id.bind_phone_do_code).text)
        assertEquals("验证码不能为空", activity.tap(R.id.bind_phone_save))

        activity.type(phone, "")
        activity.tap(R.id.bind_phone_do_code)
        val code = SmsInbox.lastCode(phone)!!
        // Any six digits other than the sent code; of the two fixed choices one always differs
        // from it.
        activity.type(phone, if (code == "000000") "111111" else "000000")
        assertEquals("验证码错误", activity.tap(R.id.bind_phone_save))
        assertFalse(activity.isFinishing)
        // A wrong code keeps the activity open and stores no number on the user.
        assertNull(stored().mobilePhoneNumber)
    }

    @Test
    fun textLongerThanMaxLengthIsCut() {
        newUser("poet")
        val activity = open(1)
        // 12 and 7 characters are typed; the fields keep the first 11 and the first 6.
        activity.type("138001380001", "1234567")
        assertEquals("13800138000", activity.findViewById<CSuperEditText>(R.id.bind_phone_account).textValue)
        assertEquals("123456", activity.findViewById<CSuperEditText>(R.id.bind_phone_code).textValue)
    }
}
