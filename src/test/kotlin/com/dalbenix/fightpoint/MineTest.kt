/*
 * Robolectric tests for MineFragment hosted in a plain FragmentActivity. They cover the profile
 * fields, saving the nickname and avatar, links that change with the phone-binding state, logout,
 * and the card menu used for gifts and reward videos. Each test creates its signed-in user through
 * me() before show(), so the fragment is built with that user already in CommonInfo. Records are
 * written and read through Bmob listeners (saved(), withCode(), cardLogs()), and results are read
 * after idle(). Gift cases all go through gift(), which drives the menu and the dialog and returns
 * the last toast.
 */
package com.dalbenix.fightpoint

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCard
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.BindPhoneActivity
import com.dalbenix.fightpoint.source.common.activity.ForgetPwdActivity
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.activity.UserPoetryActivity
import com.dalbenix.fightpoint.source.common.fragment.MineFragment
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * Set only by show(); started() reads this activity's shadow, so calling it before show()
     * throws the lateinit error.
     */
    private lateinit var host: FragmentActivity
    /**
     * Kept so a test can check fragment state directly, such as the loading dialog in
     * giftRefusesBadCodeOverdraftAndUnknownFriend.
     */
    private lateinit var mine: MineFragment

    private fun show(): View {
        // setup() drives the activity through create, start and resume, so the fragment below is
        // added to a resumed host.
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        mine = MineFragment()
        // commitNow runs the transaction at once, so requireView() two lines down already has a
        // view; android.R.id.content is the activity's root content frame.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        idle()
        return mine.requireView()
    }

    private fun <T : cn.bmob.v3.BmobObject> T.saved(): T {
        save(object : SaveListener<String>() { override fun done(id: String?, e: BmobException?) {} }); idle(); return this
    }

    /**
     * Writes the invite code with update() and returns the same user, so it chains after
     * newUser().
     */
    private fun User.withCode(code: String): User {
        inviteCode = code
        update(object : UpdateListener() { override fun done(e: BmobException?) {} }); idle(); return this
    }

    /**
     * withCode runs before also, so CommonInfo.user receives the user with "MEME01" already
     * stored.
     */
    private fun me(cards: Int) = newUser("me", cards = cards).withCode("MEME01").also { CommonInfo.user = it }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * label, or null when none matches.
     */
    private fun find(root: View, label: String): View? = when {
        root is TextView && root.text.toString() == label -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), label) }
        else -> null
    }

    /** Taps the entry [label] of the dialog on top (CBottomMenuDialog menus). */
    private fun menu(label: String) {
        // Searches only the most recently shown dialog, so the menu must be the top dialog; the !!
        // throws when no entry carries that label.
        find(ShadowDialog.getLatestDialog().window!!.decorView, label)!!.performClick(); idle()
    }

    /**
     * Each call takes the next started activity off the host shadow's queue, so repeated calls
     * return different intents and null once the queue is empty.
     */
    private fun started() = shadowOf(host).nextStartedActivity

    /**
     * Queries every FpCard record; found is filled by the listener and read after idle(), and the
     * !! throws if the listener did not run or passed a null list.
     */
    private fun cardLogs(): List<FpCard> {
        var found: List<FpCard>? = null
        BmobQuery<FpCard>().findObjects(object : FindListener<FpCard>() {
            override fun done(list: MutableList<FpCard>?, e: BmobException?) { found = list }
        })
        idle()
        return found!!
    }

    /** Opens 赠送好友 from the card count and sends [amountId] cards to [code]; returns the toast. */
    private fun gift(view: View, code: String, amountId: Int): String? {
        // Tapping the card count opens the bottom menu that holds the gift entry.
        view.findViewById<TextView>(R.id.mine_user_card_num).performClick(); idle()
        menu("赠送好友")
        // After the menu entry is tapped, the gift dialog is the latest dialog.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.dialog_card_gave_userid).setText(code)
        // amountId picks one of the preset amount buttons; in the gift test, num_two takes 60
        // cards down to 10 and logs 50.
        dialog.findViewById<View>(amountId).performClick()
        dialog.findViewById<View>(R.id.dialog_card_gave).performClick(); idle()
        return lastToast()
    }

    @Test
    fun mineShowsProfileAndSavesNicknameAndAvatar() {
        // The user starts with 30 cards, and the like count saved next is 7, so the labels read
        // "30" and "7".
        val user = me(30)
        FpUserLikeNum().apply { this.user = user; likeNum = 7 }.saved()
        val view = show()
        assertEquals("邀请码:MEME01", text(view, R.id.mine_user_invite_code))
        assertEquals("30", text(view, R.id.mine_user_card_num))
        assertEquals("7", text(view, R.id.mine_user_like_num))
        // me() never marks the phone as verified, so the phone label shows the unbound text.
        assertEquals("手机号未绑定", text(view, R.id.mine_user_phone))
        // The copy button puts the bare code "MEME01" on the clipboard, without the "邀请码:" prefix
        // shown in the label.
        view.findViewById<TextView>(R.id.mine_user_invite_copy).performClick()
        val clip = host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("MEME01", clip.primaryClip!!.getItemAt(0).text.toString())

        val nick = view.findViewById<CSuperEditText>(R.id.mine_user_nick)
        nick.setTextValue("李白")
        // CSuperEditText wraps a real EditText; the editor action is sent to its first EditText
        // child, which is what saves the nickname.
        val edit = (0 until nick.childCount).map { nick.getChildAt(it) }.filterIsInstance<EditText>().first()
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals("更新成功~", lastToast())
        // The new nickname reaches the current Bmob user, and the field hint becomes the "昵称:"
        // label with the saved value.
        assertEquals("李白", BmobUser.getCurrentUser(User::class.java).userNick)
        assertEquals("昵称:李白", edit.hint.toString())

        view.findViewById<ImageView>(R.id.mine_user_avatar).performClick(); idle()
        // The avatar menu's "拍照" entry must start PictureSelectorActivity for a result.
        menu("拍照")
        val request = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(PictureSelectorActivity::class.java.name, request.component!!.className)
        // The picker is run with the very intent the fragment sent, and its result intent is
        // handed back to the host as the answer to that request.
        val camera = Robolectric.buildActivity(PictureSelectorActivity::class.java, request).setup().get()
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(camera).resultIntent)
        idle()
        assertEquals("更新成功~", lastToast())
        // The stored header URL must name a file that exists on the local disk.
        assertTrue(File(BmobUser.getCurrentUser(User::class.java).useHeader.url).isFile)
    }

    @Test
    fun mineLinksFollowPhoneStateAndLogoutReturnsToLogin() {
        // Zero cards and no verified phone: the bind link starts with isBindType 1, and the
        // password link only shows a toast and starts nothing.
        me(0)
        val view = show()
        view.findViewById<View>(R.id.mine_user_phone_bind).performClick()
        assertEquals(1, started().getIntExtra("isBindType", 0))
        view.findViewById<View>(R.id.mine_user_pwd).performClick()
        assertEquals("先绑定手机号哦~", lastToast())
        assertNull(started())
        // Setting the verified flag on CommonInfo.user switches the links: binding now opens
        // BindPhoneActivity with isBindType 2, and the password link opens ForgetPwdActivity.
        CommonInfo.user = CommonInfo.user!!.apply { mobilePhoneNumberVerified = true }
        view.findViewById<View>(R.id.mine_user_phone_bind).performClick()
        started().let { assertEquals(BindPhoneActivity::class.java.name, it.component!!.className); assertEquals(2, it.getIntExtra("isBindType", 0)) }
        view.findViewById<View>(R.id.mine_user_pwd).performClick()
        assertEquals(ForgetPwdActivity::class.java.name, started().component!!.className)
        // Both links open UserPoetryActivity and differ only in contType, 0 or 1; the default of
        // -1 would expose a missing extra.
        for ((id, type) in listOf(R.id.mine_user_poetry to 0, R.id.mine_user_card_info to 1)) {
            view.findViewById<View>(id).performClick()
            started().let { assertEquals(UserPoetryActivity::class.java.name, it.component!!.className); assertEquals(type, it.getIntExtra("contType", -1)) }
        }
        view.findViewById<View>(R.id.mine_user_logout).performClick(); idle()
        // Confirming the logout dialog clears both CommonInfo.user and the Bmob current user and
        // then starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_cancle_info_confirm).performClick(); idle()
        assertNull(CommonInfo.user)
        assertNull(BmobUser.getCurrentUser(User::class.java))
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun cardMenuGiftsToFriendAndRewardVideoAddsTen() {
        // The friend is created first so that me() runs last and its user is the one in
        // CommonInfo.
        val friend = newUser("friend").withCode("FRND01")
        me(60)
        val view = show()
        // Sending 50 of 60 cards leaves 10 on screen and on the Bmob user; one FpCard log holds
        // 50, with the friend in getoUser() and the sender in user.
        assertEquals("赠送成功~~~", gift(view, "FRND01", R.id.dialog_card_gave_num_two))
        assertEquals("10", text(view, R.id.mine_user_card_num))
        assertEquals(10, BmobUser.getCurrentUser(User::class.java).cardNum)
        val log = cardLogs().single()
        assertEquals(50, log.cardNum)
        assertEquals(friend.objectId, log.getoUser().objectId)
        assertEquals(CommonInfo.user!!.objectId, log.user.objectId)

        view.findViewById<TextView>(R.id.mine_user_card_num).performClick(); idle()
        // After the two idle calls of 300 and 6000, the reward has gone from 10 to 20, both in the
        // label and on the Bmob user.
        menu("观看视频 +10")
        idle(300)
        idle(6000)
        assertEquals("20", text(view, R.id.mine_user_card_num))
        assertEquals(20, BmobUser.getCurrentUser(User::class.java).cardNum)
    }

    @Test
    fun giftRefusesBadCodeOverdraftAndUnknownFriend() {
        newUser("friend").withCode("FRND01")
        me(20)
        val view = show()
        // Refusals in check order: a blank code of two spaces, a five-character code, a valid code
        // asking for 50 of 20 cards, and an unknown six-character code.
        assertEquals("请输入好友ID...", gift(view, "  ", R.id.dialog_card_gave_num_one))
        assertEquals("邀请码是六位的哦~", gift(view, "FRND0", R.id.dialog_card_gave_num_one))
        assertEquals("令卡不足了哦~", gift(view, "FRND01", R.id.dialog_card_gave_num_two))
        assertEquals("这个用户不存在哦~", gift(view, "NOONE1", R.id.dialog_card_gave_num_one))
        // After the failed lookup, no loading dialog is left open, no FpCard log exists and the
        // count stays at 20.
        assertFalse(mine.loading.isShowing)
        assertTrue(cardLogs().isEmpty())
        assertEquals(20, BmobUser.getCurrentUser(User::class.java).cardNum)
        assertEquals("20", text(view, R.id.mine_user_card_num))
    }

    @Test
    fun copyInviteAfterLogoutOpensLogin() {
        me(0)
        val view = show()
        view.findViewById<View>(R.id.mine_user_logout).performClick(); idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_cancle_info_confirm).performClick(); idle()
        // Removes the LoginActivity start caused by logout, so the next started() sees only the
        // start caused by the copy tap.
        started()
        view.findViewById<View>(R.id.mine_user_invite_copy).performClick()
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
    }
}
