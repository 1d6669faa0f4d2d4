/*
 * Drives the login screen, which also registers unknown accounts, under Robolectric. Results are
 * checked against both CommonInfo.user and what the Bmob backend stores. login() builds a fresh
 * screen, fills the account and password and taps login, so lastToast then shows only that
 * attempt's toast; stored() looks up a user by username on the backend. The tests cover first
 * sign-up, returning on the same device, a changed ANDROID_ID that needs confirmation before the
 * stored device is replaced, the field validations, and the limit of three accounts per device.
 */
package com.dalbenix.fightpoint

import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.TextView
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.User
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Resets toasts before building the screen so lastToast reflects only this attempt. Returns
     * the activity so callers can check isFinishing.
     */
    private fun login(account: String, pwd: String): LoginActivity {
        ShadowToast.reset()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<CSuperEditText>(R.id.mine_user_account).setTextValue(account)
        activity.findViewById<CSuperEditText>(R.id.mine_user_pwd).setTextValue(pwd)
        activity.findViewById<TextView>(R.id.mine_user_login).performClick()
        idle()
        return activity
    }

    /**
     * Returns null when no user matches, and also when more than one does. found!! fails if the
     * callback has not run or delivered no list.
     */
    private fun stored(name: String): User? {
        var found: List<User>? = null
        BmobQuery<User>().addWhereEqualTo("username", name).findObjects(object : FindListener<User>() {
            override fun done(list: List<User>?, e: BmobException?) { found = list }
        })
        idle()
        return found!!.singleOrNull()
    }

    @Test
    fun newAccountRegistersWithInviteCode() {
        val activity = login("poet", "password1")
        assertEquals("注册成功~", lastToast())
        assertEquals("poet", CommonInfo.user!!.username)
        // Registration gives the new user a 6-character invite code.
        assertEquals(6, CommonInfo.user!!.inviteCode.length)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun existingAccountOnSameDeviceLogsInAndForgetPwdOpens() {
        // Registers poet, then clears the user so the second attempt is a real login of an
        // existing account from the same device.
        login("poet", "password1")
        CommonInfo.user = null
        val activity = login("poet", "password1")
        assertTrue(activity.isFinishing)
        assertEquals("poet", CommonInfo.user!!.username)
        // The same device id means no confirmation dialog is shown.
        assertNull(ShadowDialog.getLatestDialog())

        val other = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        other.findViewById<TextView>(R.id.mine_user_forgetpwd).performClick()
        // The forget-password link is checked through the intent the shadow recorded, without
        // starting that screen.
        assertEquals(ForgetPwdActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginFromAnotherDeviceIsConfirmedByRewardVideo() {
        // Keeps the device hash of the first device for later comparison.
        val first = login("poet", "password1").deviceMD5
        // the same account on a device with another id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "other-device")
        CommonInfo.user = null
        val activity = login("poet", "password1")
        // On a new device the login neither finishes nor sets the device; it shows a confirmation
        // dialog asking whether this is the owner.
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("是否本人操作？", confirm.findViewById<TextView>(R.id.confirm_cancle_info_cont_toast).text)
        assertFalse(activity.isFinishing)

        confirm.findViewById<TextView>(R.id.confirm_cancle_info_confirm).performClick()
        idle(1000)
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad !== confirm && ad.isShowing)
        assertFalse(activity.isFinishing)
        // After confirming, a second dialog is showing, and the backend still holds the first
        // device's hash.
        assertEquals(first, stored("poet")!!.device)

        idle(5000)
        // Only after 5000 more does the screen finish and the stored device become this activity's
        // new hash, with poet logged in.
        assertTrue(activity.isFinishing)
        assertTrue(activity.deviceMD5 != first)
        assertEquals(activity.deviceMD5, stored("poet")!!.device)
        assertEquals("poet", CommonInfo.user!!.username)
    }

    @Test
    fun loginValidationBranches() {
        // Account length must be 2 to 8, so a and abcdefghi are refused. The password must be at
        // least 8 characters, so 1234567 is refused. None of these attempts stores ab.
        assertEquals("请输入账号", login("", "password1").let { lastToast() })
        assertEquals("账号位数不对哦", login("a", "password1").let { lastToast() })
        assertEquals("账号位数不对哦", login("abcdefghi", "password1").let { lastToast() })
        assertEquals("请输入密码", login("ab", "").let { lastToast() })
        assertEquals("密码在8为以上", login("ab", "1234567").let { lastToast() })
        assertNull(stored("ab"))

        // boundaries: 2 and 8 characters, an 8-character password
        assertTrue(login("ab", "12345678").isFinishing)
        assertTrue(login("abcdefgh", "12345678").isFinishing)

        // Clearing the user makes the next attempt a login against the stored ab. A wrong password
        // keeps the screen open and leaves the user unset.
        CommonInfo.user = null
        val wrong = login("ab", "87654321")
        assertEquals("密码不正确", lastToast())
        assertFalse(wrong.isFinishing)
        assertNull(CommonInfo.user)

        // at most 3 accounts per device
        assertEquals("注册成功~", login("abc", "12345678").let { lastToast() })
        // ab, abcdefgh and abc are already three accounts on this device, so abcd is refused and
        // never stored.
        assertEquals("您的设备已经达到注册账号限制~", login("abcd", "12345678").let { lastToast() })
        assertNull(stored("abcd"))
    }

    @Test
    fun loginFromAnotherDeviceCancelledStaysLoggedOut() {
        login("poet", "password1")
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "other-device")
        CommonInfo.user = null
        val activity = login("poet", "password1")
        val confirm = ShadowDialog.getLatestDialog()
        // Cancelling closes the dialog; even after 5000 no user is set and the screen stays open.
        confirm.findViewById<TextView>(R.id.confirm_cancle_info_cancle).performClick()
        idle(5000)
        assertFalse(confirm.isShowing)
        assertNull(CommonInfo.user)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun passwordFieldMasksTypedPassword() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val pwd = activity.findViewById<CSuperEditText>(R.id.mine_user_pwd)
        pwd.setTextValue("password1")
        // The CSuperEditText wraps an inner EditText with id editTextView, and that inner field
        // carries the password masking.
        assertTrue(pwd.findViewById<EditText>(R.id.editTextView).transformationMethod is PasswordTransformationMethod)
    }
}
