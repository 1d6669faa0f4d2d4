package com.dalbenix.fightpoint

import android.widget.TextView
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private fun login(account: String, pwd: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<CSuperEditText>(R.id.mine_user_account).setTextValue(account)
        activity.findViewById<CSuperEditText>(R.id.mine_user_pwd).setTextValue(pwd)
        activity.findViewById<TextView>(R.id.mine_user_login).performClick()
        idle()
        return activity
    }

    @Test
    fun newAccountRegistersWithInviteCode() {
        val activity = login("poet", "password1")
        assertEquals("注册成功~", lastToast())
        assertEquals("poet", CommonInfo.user!!.username)
        assertEquals(6, CommonInfo.user!!.inviteCode.length)
        assertTrue(activity.isFinishing)
    }
}
