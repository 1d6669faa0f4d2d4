package com.dalbenix.fightpoint

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.User
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Runs the main looper for [ms] of simulated time (callbacks, ads, countdowns). */
fun idle(ms: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lets real background work (HTTP on Rx io threads) finish while the main looper keeps running. */
fun waitUntil(condition: () -> Boolean) {
    for (i in 0 until 100) {
        idle(100)
        if (condition()) return
        Thread.sleep(50)
    }
}

/** Text of the latest toast; utilcode's ToastUtils shows it in a view of its own. */
fun lastToast(): String? {
    val toast = ShadowToast.getLatestToast() ?: return null
    return ShadowToast.getTextOfLatestToast()?.toString()?.takeIf { it.isNotEmpty() } ?: textIn(toast.view)
}

private fun textIn(view: View?): String? = when (view) {
    is TextView -> view.text.toString()
    is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { textIn(view.getChildAt(it)) }.firstOrNull()
    else -> null
}

/** Stores a user in the backend stand-in and, with [login], as the app's current user. */
fun newUser(name: String, pwd: String = "password1", cards: Int = 0, login: Boolean = true): User {
    val user = User()
    user.username = name
    user.setPassword(pwd)
    user.userNick = name
    user.cardNum = cards
    var error: BmobException? = null
    user.signUp(object : SaveListener<User>() {
        override fun done(u: User?, e: BmobException?) { error = e }
    })
    idle()
    assertNull(error)
    if (login) CommonInfo.user = user
    return user
}
