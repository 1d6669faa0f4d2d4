/*
 * Exercises UserPoetryActivity against the local backend store. With contType 0 the page lists one
 * user's posts, with owner and visitor views, likes, collecting, comments, card rewards, a
 * translation panel and an avatar popup. With contType 1 it shows received and sent cards, which
 * can be claimed. Helpers write records straight into the store, read whole tables back and open
 * the page with the user passed as JSON. Failures are made by replacing a table's file with a
 * directory, after which the page must toast and end its loading or refresh.
 */
package com.dalbenix.fightpoint

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobStore
import cn.bmob.v3.datatype.BmobFile
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UploadFileListener
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCard
import com.dalbenix.fightpoint.entity.common.FpComment
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.UserPoetryActivity
import com.dalbenix.fightpoint.source.common.adapter.MineFpCardAdapter
import com.dalbenix.fightpoint.source.common.fragment.FpCardFragment
import com.dalbenix.fightpoint.source.common.fragment.UserFpContFragment
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** UserPoetryActivity with a user's posts (contType 0) and with the cards (contType 1). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class UserPageTest {
    /**
     * BmobObject.save inserts the record under the store's lock before it returns and only posts
     * the listener to the main looper, so the record exists at once and idle() just flushes the
     * ignored callback.
     */
    private fun save(o: cn.bmob.v3.BmobObject) { o.save(object : SaveListener<String>() { override fun done(id: String?, e: BmobException?) {} }); idle() }

    /**
     * Writes a small file named after the title, uploads it and saves a post that uses it. As the
     * first test asserts, state 1 is the only state visitors see, state 0 shows as awaiting review
     * and state 2 shows the refusal reason.
     */
    private fun post(author: User, title: String, state: Int = 1, refuse: String? = null): FpCont {
        val f = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "$title.mp4").apply { writeText("video") }
        val file = BmobFile(f)
        file.uploadblock(object : UploadFileListener() { override fun done(e: BmobException?) {} })
        idle()
        return FpCont().apply {
            this.author = author; contFile = file; upLineState = state; refuseCont = refuse
            // The translation is built from the title, so a test can tell whose translation is
            // shown; the post titled one gives the text checked after tapping the translation
            // button.
            this.title = title; contAuthor = "李白"; cont = "床前明月光。"; translation = "译:$title"
            save(this)
        }
    }

    /**
     * Reads every record of one table; any type other than FpCont, FpCard or FpUserLikeNum queries
     * the user table.
     */
    private fun <T> all(type: Class<T>): List<T> {
        var r: List<Any> = listOf()
        // Filled by whichever query callback runs.
        val done = { l: List<Any>? -> r = l!! }
        when (type) {
            FpCont::class.java -> BmobQuery<FpCont>().findObjects(object : FindListener<FpCont>() { override fun done(l: List<FpCont>?, e: BmobException?) = done(l) })
            FpCard::class.java -> BmobQuery<FpCard>().findObjects(object : FindListener<FpCard>() { override fun done(l: List<FpCard>?, e: BmobException?) = done(l) })
            FpUserLikeNum::class.java -> BmobQuery<FpUserLikeNum>().findObjects(object : FindListener<FpUserLikeNum>() { override fun done(l: List<FpUserLikeNum>?, e: BmobException?) = done(l) })
            else -> BmobQuery<User>().findObjects(object : FindListener<User>() { override fun done(l: List<User>?, e: BmobException?) = done(l) })
        }
        // The listener runs on the main looper, so r stays empty until this idle().
        idle()
        // Each named class queries its own table, so the list holds records of the requested type.
        @Suppress("UNCHECKED_CAST") return r as List<T>
    }

    /**
     * The page reads contType and the user's JSON from its intent; idle() delivers the page's
     * first queries before the test looks at the page.
     */
    private fun open(contType: Int, user: User): UserPoetryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UserPoetryActivity::class.java)
            .putExtra("contType", contType).putExtra("dataJson", CommonUtil.gson.toJson(user))
        val page = Robolectric.buildActivity(UserPoetryActivity::class.java, intent).setup().get()
        idle()
        return page
    }

    /**
     * The page holds one fragment (single() throws otherwise), whose child fragments are the card
     * tabs in order, 0 for received and 1 for sent; requireView throws if that tab has no view
     * yet.
     */
    private fun cardList(page: UserPoetryActivity, tab: Int): RecyclerView =
        page.supportFragmentManager.fragments.single().childFragmentManager.fragments[tab].requireView().findViewById(R.id.common_recyclerView)
    private fun tap(v: View, id: Int) { v.findViewById<View>(id).performClick(); idle() }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Scrolling first gets the row at adapter position i laid out, so the view holder exists for
     * the !!.
     */
    private fun itemAt(list: RecyclerView, i: Int): View { list.scrollToPosition(i); idle(); return list.findViewHolderForAdapterPosition(i)!!.itemView }

    @Test
    fun ownerSeesPendingAndRefusedPostsVisitorsOnlyLiveOnes() {
        val alice = newUser("alice")
        // Set only on this object, before open() serializes it into the intent.
        alice.fpContNum = 3
        post(alice, "one"); post(alice, "two", 0); post(alice, "three", 2, "格律不合")
        var page = open(0, alice)
        assertEquals("alice的主页", text(page.window.decorView, R.id.list_fpcont_title))
        assertEquals("昵称:alice", text(page.window.decorView, R.id.list_fpcont_user_nickname))
        assertEquals("作品数:3", text(page.window.decorView, R.id.list_fpcont_user_cont))
        var list = page.findViewById<RecyclerView>(R.id.list_fpcont_recyclerView)
        // Pairs the title of each of the first three rows with its status text, or with an empty
        // string when the status badge isn't visible.
        val states = (0 until 3).map { i -> itemAt(list, i).let { text(it, R.id.item_poetry_title) to it.findViewById<View>(R.id.item_poetry_uplinestate_toast).let { s -> if (s.visibility == View.VISIBLE) (s as TextView).text.toString() else "" } } }
        // Rows come in the reverse order of saving.
        assertEquals(listOf("three" to "未通过原由:格律不合", "two" to "等待审核...", "one" to ""), states)
        val live = itemAt(list, 2)
        // The owner gets no collect control on their own post.
        assertEquals(View.INVISIBLE, live.findViewById<View>(R.id.item_poetry_collect).visibility)
        tap(live, R.id.item_poetry_cont_like)
        assertEquals("不能给自己点赞哦~", lastToast())
        // Liking one's own post only shows a toast; the stored like count stays 0.
        assertEquals(0, all(FpCont::class.java).first { it.title == "one" }.likeNum)
        tap(page.window.decorView, R.id.list_fpcont_avatar)
        // No like-total record exists for this user, so the popup shows 0.
        assertEquals("点赞数:0", text(page.window.decorView, R.id.list_fpcont_user_likes))

        // Logging in another user turns the owner into a visitor, who sees only the live post,
        // with a collect button.
        newUser("bob")
        page = open(0, alice)
        list = page.findViewById(R.id.list_fpcont_recyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("one", text(itemAt(list, 0), R.id.item_poetry_title))
        assertEquals("收藏", text(itemAt(list, 0), R.id.item_poetry_collect))
    }

    /**
     * The author starts with a like-total record of 2, and the visitor starts with 100 cards.
     */
    @Test
    fun visitorActsOnPostAndAvatarShowsAuthorsLikesForAWhile() {
        val alice = newUser("alice", login = false)
        post(alice, "one")
        save(FpUserLikeNum().apply { user = alice; likeNum = 2 })
        val bob = newUser("bob", cards = 100)
        val page = open(0, alice)
        val root = page.window.decorView
        val item = itemAt(page.findViewById(R.id.list_fpcont_recyclerView), 0)

        assertEquals("alice", text(item, R.id.item_poetry_nickname))
        tap(item, R.id.item_poetry_collect)
        assertEquals("已收藏", text(item, R.id.item_poetry_collect))
        tap(item, R.id.item_poetry_cont_like)
        // The label shows the author's total after the like: the stored 2 plus 1 gives 3, while
        // the post's own count goes from 0 to 1.
        assertEquals("点赞:3", text(item, R.id.item_poetry_cont_like))
        assertEquals(1, all(FpCont::class.java).single().likeNum)
        assertEquals(3, all(FpUserLikeNum::class.java).single().likeNum)

        tap(item, R.id.item_poetry_cont_comment)
        // Dialogs stay in ShadowDialog's list, so the comment dialog is picked as the last shown
        // one that holds the comment input.
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.dialog_comment_cont) != null }
        dialog.findViewById<EditText>(R.id.dialog_comment_cont).setText("好诗")
        dialog.findViewById<View>(R.id.dialog_comment_send).performClick(); idle()
        assertEquals("评论成功~~~", lastToast())
        // A sent comment raises the row's comment count to 1.
        assertEquals("评论:1", text(item, R.id.item_poetry_cont_comment))

        tap(item, R.id.item_poetry_reward)
        tap(item, R.id.dialog_card_reward_num_one)
        tap(item, R.id.dialog_card_reward)
        assertEquals("奖励成功~~~", lastToast())
        // The reward takes 10 cards from the visitor: 100 before, 90 after.
        assertEquals(90, all(User::class.java).first { it.objectId == bob.objectId }.cardNum)

        tap(item, R.id.item_poetry_yiwen_info)
        assertEquals("译:one", text(root, R.id.list_fpcont_yw))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.list_fpcont_card_yw).visibility)
        tap(root, R.id.list_fpcont_card_yw_close)
        assertEquals(View.GONE, root.findViewById<View>(R.id.list_fpcont_card_yw).visibility)
        // Closing the translation panel hides it without finishing the page.
        assertFalse(page.isFinishing)

        tap(root, R.id.list_fpcont_avatar)
        assertEquals("点赞数:3", text(root, R.id.list_fpcont_user_likes))
        // The avatar tap swaps the avatar for the author's info, whose like total is 3 after the
        // like above.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.list_fpcont_user_layout).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.list_fpcont_avatar).visibility)
        // After 3500 ms of simulated time the info is hidden again and the avatar is back.
        idle(3500)
        assertEquals(View.GONE, root.findViewById<View>(R.id.list_fpcont_user_layout).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.list_fpcont_avatar).visibility)
    }

    @Test
    fun cardTabsListReceivedAndSentCardsAndAClaimAddsToCardsOnce() {
        val bob = newUser("bob", login = false)
        val alice = newUser("alice", cards = 5)
        // user is the sender and oUser the receiver, as the rows below show: the received card
        // reads the sender's name with +50, and the sent card reads the receiver's name with -10.
        save(FpCard().apply { user = bob; oUser = alice; cardNum = 50 })
        save(FpCard().apply { user = alice; oUser = bob; cardNum = 10 })
        var page = open(1, alice)
        val tabs = page.findViewById<ViewGroup>(R.id.tabLayout)
        assertEquals(listOf("接受令卡", "发出令卡"), (0 until tabs.childCount).map { text(tabs.getChildAt(it), R.id.tab_item_content) })
        val pager = page.findViewById<ViewPager>(R.id.viewPager)

        var received = cardList(page, 0).getChildAt(0)
        assertEquals(listOf("bob", "+50", "领取"), listOf(text(received, R.id.item_card_nickname), text(received, R.id.item_card_num), text(received, R.id.item_card_receive)))
        tap(received, R.id.item_card_receive)
        assertEquals("领取成功~", lastToast())
        assertEquals("已领取", text(received, R.id.item_card_receive))
        // Claiming adds the card's amount to the receiver, 5 + 50 = 55, and marks the card with
        // cardReceive 1.
        assertEquals(55, all(User::class.java).first { it.objectId == alice.objectId }.cardNum)
        assertEquals(1, all(FpCard::class.java).first { it.cardNum == 50 }.cardReceive)
        // A second tap on a claimed card adds nothing.
        tap(received, R.id.item_card_receive)
        assertEquals(55, all(User::class.java).first { it.objectId == alice.objectId }.cardNum)

        tabs.getChildAt(1).performClick(); idle()
        assertEquals(1, pager.currentItem)
        val sent = cardList(page, 1).getChildAt(0)
        assertEquals(listOf("bob", "-10"), listOf(text(sent, R.id.item_card_nickname), text(sent, R.id.item_card_send_num)))

        // Reopening loads the cards from the store again, so the claimed state persists and still
        // blocks another claim.
        page = open(1, alice)
        received = cardList(page, 0).getChildAt(0)
        assertEquals("已领取", text(received, R.id.item_card_receive))
        tap(received, R.id.item_card_receive)
        assertEquals(55, all(User::class.java).first { it.objectId == alice.objectId }.cardNum)
    }

    /**
     * One view holder is bound to several positions in turn, as when a list recycles a row; its
     * clicks must follow the latest binding.
     */
    @Test
    fun recycledCardRowClaimsNoClaimedOrSentCard() {
        val bob = newUser("bob", login = false)
        val alice = newUser("alice")
        val cards = arrayListOf(FpCard().apply { user = bob; oUser = alice; cardNum = 50 },
            FpCard().apply { user = bob; oUser = alice; cardNum = 10; cardReceive = 1 })
        cards.forEach { save(it) }
        val adapter = MineFpCardAdapter()
        // The second card is already claimed (cardReceive 1).
        adapter.setPaperAdapter(cards)
        val taps = mutableListOf<Int>()
        adapter.setOnItemClickListener(object : IOnItemClickListener {
            override fun onItemClickListener(view: View, position: Int) { taps += position }
            override fun onItemChildClickListener(type: Int, position: Int) { taps += position }
        })
        val parent = RecyclerView(Robolectric.buildActivity(Activity::class.java).setup().get())
        parent.layoutManager = LinearLayoutManager(parent.context)
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1) // the row recycled for the claimed card
        // Neither a row click nor the claim control may report the claimed card.
        holder.itemView.performClick(); tap(holder.itemView, R.id.item_card_receive)
        adapter.onBindViewHolder(holder, 0)
        // Type 1 switches the adapter to sent cards.
        adapter.setFContType(1)
        adapter.onBindViewHolder(holder, 1) // and for a sent card
        holder.itemView.performClick(); tap(holder.itemView, R.id.item_card_receive)
        // No tap reached the listener in either case.
        assertEquals(listOf<Int>(), taps)
    }

    /**
     * Replacing the table's JSON file with an empty directory makes later reads and writes of that
     * table fail, as the failure toasts below confirm.
     */
    private fun breakTable(name: String) { java.io.File(BmobStore.dir(), "$name.json").apply { delete(); mkdir() } }
    private fun comment(text: String) {
        // Only dialogs still showing are considered, since earlier comment dialogs remain in the
        // recorded list.
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.dialog_comment_cont) != null }
        dialog.findViewById<EditText>(R.id.dialog_comment_cont).setText(text)
        dialog.findViewById<View>(R.id.dialog_comment_send).performClick(); idle()
    }

    @Test
    fun postsLoadMoreOnceCommentOnTheShownPostAndFailuresEnd() {
        val alice = newUser("alice", login = false)
        val first = post(alice, "p0")
        // A further 100 live posts share the first post's uploaded file, which makes 101 in all.
        for (i in 1..100) save(FpCont().apply { author = alice; contFile = first.contFile; upLineState = 1; title = "p$i"; contAuthor = "李白"; cont = "床前明月光。"; translation = "译" })
        val table = java.io.File(BmobStore.dir(), "FpCont.json")
        val rows = JsonParser.parseString(table.readText()).asJsonArray
        // Gives every row a distinct, ordered time: row i gets hour i/60 and minute i%60, so row
        // 75 becomes 01:15:00.
        rows.forEachIndexed { i, r -> r.asJsonObject.addProperty("createdAt", "2024-01-01 %02d:%02d:00".format(i / 60, i % 60)) }
        table.writeText(rows.toString())
        newUser("bob")
        val page = open(0, alice)
        val fragment = page.supportFragmentManager.fragments.single() as UserFpContFragment
        val list = page.findViewById<RecyclerView>(R.id.list_fpcont_recyclerView)
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.list_fpcont_refreshLayout)
        // The first load shows 100 rows, and loading more adds the one left, giving 101.
        assertEquals(100, list.adapter!!.itemCount)
        refresh.autoLoadMore(); idle(2000)
        assertEquals(101, list.adapter!!.itemCount)
        // Whichever row is on top gets the comment, and the check is that exactly that post's
        // count rose to 1.
        val item = list.getChildAt(0)
        val title = text(item, R.id.item_poetry_title)
        tap(item, R.id.item_poetry_cont_comment)
        comment("好诗")
        assertEquals(listOf(title), all(FpCont::class.java).filter { it.commentNum == 1 }.map { it.title })

        breakTable("FpComment")
        tap(item, R.id.item_poetry_cont_comment)
        comment("再评")
        // With the comment table broken, sending shows a failure toast and the loading dialog is
        // closed.
        assertEquals("评论失败~~~", lastToast())
        assertFalse(fragment.loading.isShowing)
        // The same holds for a comment started through onDanMuInfo with an empty FpComment.
        fragment.onDanMuInfo(FpComment()); idle()
        comment("弹幕")
        assertEquals("评论失败~~~", lastToast())
        assertFalse(fragment.loading.isShowing)

        breakTable("FpCont")
        refresh.autoRefresh(); idle(2000)
        // A refresh whose query fails still ends, and the layout returns to RefreshState.None.
        assertEquals(RefreshState.None, refresh.state)
    }

    @Test
    fun cardsLoadMoreOnceClaimAScrolledRowAndAFailedClaimStaysOpen() {
        val bob = newUser("bob", login = false)
        val alice = newUser("alice", cards = 5)
        // Twenty cards from one sender, worth 1 to 20 cards each.
        for (n in 1..20) save(FpCard().apply { user = bob; oUser = alice; cardNum = n })
        val page = open(1, alice)
        val list = cardList(page, 0)
        val refresh = page.supportFragmentManager.fragments.single().childFragmentManager.fragments[0].requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoLoadMore(); idle(2000)
        // All 20 show after loading more, and no extra rows appear.
        assertEquals(20, list.adapter!!.itemCount)
        val row = itemAt(list, 19)
        // drop(1) strips the leading +, so +7 gives 7.
        val n = text(row, R.id.item_card_num).drop(1).toInt()
        tap(row, R.id.item_card_receive)
        assertEquals("已领取", text(row, R.id.item_card_receive))
        // The receiver started with 5 cards, so claiming n leaves 5 + n.
        assertEquals(5 + n, all(User::class.java).first { it.objectId == alice.objectId }.cardNum)

        val next = itemAt(list, 18)
        val m = text(next, R.id.item_card_num).drop(1).toInt()
        next.findViewById<View>(R.id.item_card_receive).performClick()
        // The user table is broken after the click but before the looper runs, so the claim ends
        // with a failure toast and the card stays at cardReceive 0.
        breakTable("_User"); idle()
        assertEquals("领取失败", lastToast())
        assertEquals(0, all(FpCard::class.java).first { it.cardNum == m }.cardReceive)

        breakTable("FpCard")
        refresh.autoRefresh(); idle(2000)
        assertEquals(RefreshState.None, refresh.state)
    }

    /**
     * showPosition is called before the fragment is attached; the pager must still open on that
     * tab once it exists.
     */
    @Test
    fun cardPageOpensOnATabChosenBeforeItsViewExists() {
        val cards = FpCardFragment.newInstance(0, CommonUtil.gson.toJson(newUser("alice")))
        cards.showPosition(1)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment and creates its view at once, and idle() runs whatever
        // that posts.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, cards).commitNow(); idle()
        assertEquals(1, cards.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
