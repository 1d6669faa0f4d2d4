/*
 * Robolectric tests of the post feed on the second tab of MainActivity and of its collection list.
 * They run as a logged-in or logged-out user against posts created through Bmob calls. Helpers
 * create posts with an uploaded video file, read whole tables back, open the feed and drive a post
 * row's buttons, its comment dialog and its reward dialog. Tests cover collecting, liking,
 * commenting, rewarding with cards, the row's controls and the pages they open, and refused
 * actions. They also cover paging, failed queries, recycled rows and the danmaku presenter that
 * shows comments over the video.
 */
package com.dalbenix.fightpoint

import android.app.Activity
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobStore
import cn.bmob.v3.datatype.BmobFile
import cn.bmob.v3.datatype.BmobRelation
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import cn.bmob.v3.listener.UploadFileListener
import com.dalbenix.fightpoint.dfmdm.DanMuPresenter
import com.dalbenix.fightpoint.dfmdm.MDanMView
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCard
import com.dalbenix.fightpoint.entity.common.FpComment
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.activity.MainActivity
import com.dalbenix.fightpoint.source.common.activity.ReleaseActivity
import com.dalbenix.fightpoint.source.common.activity.UserPoetryActivity
import com.dalbenix.fightpoint.source.common.adapter.FpContAdapter
import com.dalbenix.fightpoint.source.common.fragment.CommonFragment
import com.dalbenix.fightpoint.source.common.fragment.FpContFragment
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.io.File
import master.flame.danmaku.danmaku.model.BaseDanmaku
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The 汇场 feed of MainActivity and the 收藏 list. A phone-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class FeedTest {
    /**
     * Set by openFeed; common() and the tests reach fragments and views through it.
     */
    private lateinit var main: MainActivity

    /**
     * state defaults to 1; a post made with 0 stays out of the feed, as the first test's expected
     * titles show.
     */
    private fun post(author: User, title: String, state: Int = 1): FpCont {
        // The cache file holds the text video, which the download test expects to find copied to
        // external storage.
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "$title.mp4").apply { writeText("video") }
        val file = BmobFile(f)
        file.uploadblock(object : UploadFileListener() { override fun done(e: BmobException?) {} })
        idle()
        val c = FpCont()
        c.author = author; c.contFile = file; c.upLineState = state
        c.title = title; c.contAuthor = "李白"; c.cont = "床前明月光。"; c.translation = "译:$title"
        c.save(object : SaveListener<String>() { override fun done(id: String?, e: BmobException?) {} })
        idle()
        return c
    }

    /**
     * Each of these helpers runs one query, idles so the callback lands, and returns what the
     * callback got; a query error fails the test because the list is forced non-null.
     */
    private fun posts(): List<FpCont> { var r: List<FpCont> = listOf(); BmobQuery<FpCont>().findObjects(object : FindListener<FpCont>() { override fun done(l: List<FpCont>?, e: BmobException?) { r = l!! } }); idle(); return r }
    private fun cards(): List<FpCard> { var r: List<FpCard> = listOf(); BmobQuery<FpCard>().findObjects(object : FindListener<FpCard>() { override fun done(l: List<FpCard>?, e: BmobException?) { r = l!! } }); idle(); return r }
    private fun likeNums(): List<FpUserLikeNum> { var r: List<FpUserLikeNum> = listOf(); BmobQuery<FpUserLikeNum>().findObjects(object : FindListener<FpUserLikeNum>() { override fun done(l: List<FpUserLikeNum>?, e: BmobException?) { r = l!! } }); idle(); return r }
    private fun comments(): List<FpComment> { var r: List<FpComment> = listOf(); BmobQuery<FpComment>().findObjects(object : FindListener<FpComment>() { override fun done(l: List<FpComment>?, e: BmobException?) { r = l!! } }); idle(); return r }
    /**
     * 1 if post c is among the posts whose collectUser relation holds u, otherwise 0.
     */
    private fun collectorsOf(c: FpCont, u: User): Int { var r = 0; BmobQuery<FpCont>().addWhereEqualTo("collectUser", u).findObjects(object : FindListener<FpCont>() { override fun done(l: List<FpCont>?, e: BmobException?) { r = l!!.count { it.objectId == c.objectId } } }); idle(); return r }
    /**
     * Reads u's cardNum from the stored user; -1 means the callback never ran.
     */
    private fun backendCards(u: User): Int { var r = -1; BmobQuery<User>().addWhereEqualTo("objectId", u.objectId).findObjects(object : FindListener<User>() { override fun done(l: List<User>?, e: BmobException?) { r = l!![0].cardNum } }); idle(); return r }

    /** MainActivity on tab 汇场; waits out the poem tab's own request first so its toast comes before ours. */
    private fun openFeed(): FpContFragment {
        // Cleared before the activity starts so the wait below does not stop on a toast from an
        // earlier openFeed.
        ShadowToast.reset()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val poems = main.findViewById<RecyclerView>(R.id.common_recyclerView)
        // Returns once the poem list either has rows or has shown a toast, so that request's toast
        // cannot be mistaken for one from the feed.
        waitUntil { lastToast() != null || poems.adapter!!.itemCount > 0 }
        // Child 1 of the bottom bar is the second tab, the feed.
        main.findViewById<ViewGroup>(R.id.main_tabLayout).getChildAt(1).performClick()
        idle()
        return common().fragment!!
    }

    /**
     * The first fragment that is a CommonFragment; its fragment property is the list now shown,
     * either all posts or the collected ones.
     */
    private fun common() = main.supportFragmentManager.fragments.first { it is CommonFragment } as CommonFragment
    private fun list(f: FpContFragment) = f.requireView().findViewById<RecyclerView>(R.id.common_recyclerView)
    private fun tap(item: View, id: Int) { item.findViewById<View>(id).performClick(); idle() }
    private fun text(item: View, id: Int) = item.findViewById<TextView>(id).text.toString()

    private fun comment(item: View, words: String) {
        tap(item, R.id.item_poetry_cont_comment)
        // Other dialogs may be showing, so the newest one holding the comment field is used.
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.dialog_comment_cont) != null }
        dialog.findViewById<EditText>(R.id.dialog_comment_cont).setText(words)
        dialog.findViewById<View>(R.id.dialog_comment_send).performClick()
        idle()
    }

    private fun reward(item: View, amount: Int) {
        tap(item, R.id.item_poetry_reward)
        // Only 10, 50, 200 and 500 have buttons; any other amount throws on the null map lookup.
        tap(item, mapOf(10 to R.id.dialog_card_reward_num_one, 50 to R.id.dialog_card_reward_num_two,
            200 to R.id.dialog_card_reward_num_three, 500 to R.id.dialog_card_gave_num_four)[amount]!!)
        tap(item, R.id.dialog_card_reward)
    }

    @Test
    fun bobCollectsLikesCommentsAndRewardsAlicesPostInTheFeed() {
        // alice only authors posts; bob, made afterwards, is the user acting in the feed, as the
        // backendCards(bob) check confirms.
        val alice = newUser("alice", login = false)
        post(alice, "one"); val two = post(alice, "two"); post(alice, "pending", 0)
        val bob = newUser("bob", cards = 100)
        val feed = openFeed()
        // Newest first, and the post saved with state 0 is left out.
        assertEquals(listOf("two", "one"), feed.adapter.getData().map { it.title })
        val item = list(feed).getChildAt(0)
        assertEquals("alice", text(item, R.id.item_poetry_nickname))

        tap(item, R.id.item_poetry_collect)
        assertEquals("收藏成功~", lastToast())
        assertEquals("已收藏", text(item, R.id.item_poetry_collect))
        assertEquals(1, collectorsOf(two, bob))

        tap(item, R.id.item_poetry_cont_like)
        assertEquals("点赞:1", text(item, R.id.item_poetry_cont_like))
        assertEquals(1, posts().first { it.title == "two" }.likeNum)
        assertEquals(1, likeNums().single { it.user.objectId == alice.objectId }.likeNum)
        // A second like on the same post takes the first back, so both the post's likeNum and
        // alice's running total return to 0.
        tap(item, R.id.item_poetry_cont_like)
        assertEquals(0, posts().first { it.title == "two" }.likeNum)
        assertEquals(0, likeNums().single().likeNum)

        comment(item, "床前明月光疑是地上霜举头望明月")   // 15 characters, the most allowed
        assertEquals("评论成功~~~", lastToast())
        assertEquals("评论:1", text(item, R.id.item_poetry_cont_comment))
        assertEquals(two.objectId, comments().single { it.cont == "床前明月光疑是地上霜举头望明月" }.contObj.objectId)
        assertEquals(1, posts().first { it.title == "two" }.commentNum)
        // Two seconds of idling let the danmaku view show the new comment before its visible items
        // are read.
        idle(2000)
        val shown = item.findViewById<MDanMView>(R.id.item_poetry_video_danmaku).currentVisibleDanmakus!!.collection
        assertTrue(shown.any { it.text.toString().trim() == "床前明月光疑是地上霜举头望明月" })

        reward(item, 50)
        assertEquals("奖励成功~~~", lastToast())
        // bob started with 100 cards, so a 50 reward leaves 50, and one FpCard records the giver,
        // the receiver and the amount.
        assertEquals(50, backendCards(bob))
        val card = cards().single()
        assertEquals(listOf(bob.objectId, alice.objectId, 50), listOf(card.user.objectId, card.oUser.objectId, card.cardNum))
    }

    @Test
    fun postControlsDownloadToggleTranslateAndOpenPages() {
        val alice = newUser("alice", login = false)
        post(alice, "two")
        newUser("bob")
        val feed = openFeed()
        val item = list(feed).getChildAt(0)

        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.item_poetry_cont_download).visibility)
        tap(item, R.id.item_poetry_cont_download)
        assertEquals("下载成功~~~", lastToast())
        // The downloaded file is named after the post's title and holds the text the post helper
        // wrote.
        assertEquals("video", File(Environment.getExternalStorageDirectory(), "two.mp4").readText())

        // The check button toggles between poem and video: the first tap shows the poem and hides
        // the player, the second restores the player and the label.
        tap(item, R.id.item_poetry_cont_check)
        assertEquals("关闭诗词", text(item, R.id.item_poetry_cont_check))
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.item_poetry_cont).visibility)
        assertEquals(View.INVISIBLE, item.findViewById<View>(R.id.item_poetry_video_player).visibility)
        tap(item, R.id.item_poetry_cont_check)
        assertEquals("查看诗词", text(item, R.id.item_poetry_cont_check))
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.item_poetry_video_player).visibility)

        tap(item, R.id.item_poetry_yiwen_info)
        // The translation card shows the post's translation, which post set to 译: followed by the
        // title.
        assertEquals("译:two", main.findViewById<TextView>(R.id.list_container_yw).text.toString())
        main.findViewById<View>(R.id.list_container_card_yw_close).performClick()
        assertEquals(View.GONE, main.findViewById<View>(R.id.list_container_card_yw).visibility)

        // Tapping the row itself opens a poem dialog, the latest one shown.
        item.performClick(); idle()
        val poem = ShadowDialog.getLatestDialog()
        poem.findViewById<View>(R.id.item_poetry_cont_dialog_close).performClick()
        assertFalse(poem.isShowing)

        tap(item, R.id.item_poetry_avatar)
        val author = shadowOf(main).nextStartedActivityForResult
        assertEquals(UserPoetryActivity::class.java.name, author.intent.component!!.className)
        assertEquals(0, author.intent.getIntExtra("contType", -1))
        assertTrue(author.intent.getStringExtra("dataJson")!!.contains(alice.objectId))

        tap(item, R.id.item_poetry_cont_my_release)
        val again = shadowOf(main).nextStartedActivityForResult
        assertEquals(ReleaseActivity::class.java.name, again.intent.component!!.className)
        // Posting again from a row fills ReleaseActivity with that post's title and poet, while
        // the page's own release button below passes an empty title.
        assertEquals(listOf("two", "李白"), listOf(again.intent.getStringExtra("poetryTitle"), again.intent.getStringExtra("poetryAuthor")))

        main.findViewById<View>(R.id.common_container_release).performClick()
        val release = shadowOf(main).nextStartedActivityForResult
        assertEquals(listOf(ReleaseActivity::class.java.name, ""), listOf(release.intent.component!!.className, release.intent.getStringExtra("poetryTitle")))
    }

    @Test
    fun feedRefusesShortOrLongCommentsRewardsAboveCardsAndLikingOwnPost() {
        val alice = newUser("alice", login = false)
        post(alice, "two")
        val bob = newUser("bob", cards = 30)
        var item = list(openFeed()).getChildAt(0)

        // A blank comment and a 16-character one are both refused, and neither is saved.
        comment(item, "   ")
        assertEquals("请输入内容...", lastToast())
        comment(item, "床前明月光疑是地上霜举头望明月光")
        assertEquals("最多15个字，超出限制了，请重新编辑~", lastToast())
        assertTrue(comments().isEmpty())

        // A reward above bob's 30 cards is refused, and neither his cards nor the card table
        // change.
        reward(item, 50)
        assertEquals("令卡不足了哦~", lastToast())
        assertEquals(30, backendCards(bob))
        assertTrue(cards().isEmpty())

        // Switching the current user to the author and reopening the feed rebuilds the row for
        // alice's own post.
        CommonInfo.user = alice
        item = list(openFeed()).getChildAt(0)
        // On the author's own post, collect and reward are hidden and a like is refused, leaving
        // both like counts untouched.
        assertEquals(View.INVISIBLE, item.findViewById<View>(R.id.item_poetry_collect).visibility)
        assertEquals(View.INVISIBLE, item.findViewById<View>(R.id.item_poetry_reward).visibility)
        tap(item, R.id.item_poetry_cont_like)
        assertEquals("不能给自己点赞哦~", lastToast())
        assertEquals(0, posts().single().likeNum)
        assertTrue(likeNums().isEmpty())
    }

    @Test
    fun collectionListsCollectedPostsAndDropsThemOnUncollect() {
        val alice = newUser("alice", login = false)
        post(alice, "one"); val two = post(alice, "two")
        val bob = newUser("bob")
        openFeed()
        val tabCollect = main.findViewById<View>(R.id.common_container_title_collect)
        tabCollect.performClick(); idle()
        var feed = common().fragment!!
        // Before anything is collected, the collection tab shows its empty-state view.
        assertEquals(View.VISIBLE, feed.requireView().findViewById<View>(R.id.callback_datanone).visibility)

        main.findViewById<View>(R.id.common_container_title_all).performClick(); idle()
        // Row 0 of the all tab is two, the newest post, so only two becomes collected.
        tap(list(common().fragment!!).getChildAt(0), R.id.item_poetry_collect)
        tabCollect.performClick(); idle()
        feed = common().fragment!!
        assertEquals(listOf("two"), feed.adapter.getData().map { it.title })
        assertEquals(View.VISIBLE, list(feed).visibility)

        // Uncollecting from the collection list drops the row at once and brings the empty view
        // back.
        tap(list(feed).getChildAt(0), R.id.item_poetry_collect)
        assertEquals("取消收藏~", lastToast())
        assertTrue(feed.adapter.getData().isEmpty())
        assertEquals(View.VISIBLE, feed.requireView().findViewById<View>(R.id.callback_datanone).visibility)
        assertEquals(0, collectorsOf(two, bob))
    }

    @Test
    fun loggedOutFeedSendsActionsToLoginAndCollectionShowsLoginCard() {
        val alice = newUser("alice", login = false)
        post(alice, "two")
        // With no logged-in user, each action below must open LoginActivity instead of acting.
        CommonInfo.user = null
        val item = list(openFeed()).getChildAt(0)
        for (id in listOf(R.id.item_poetry_collect, R.id.item_poetry_cont_like, R.id.item_poetry_cont_comment, R.id.item_poetry_reward)) {
            tap(item, id)
            // nextStartedActivity removes the intent it returns, so each pass checks a launch
            // still waiting in the list.
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        main.findViewById<View>(R.id.common_container_release).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // None of the refused actions reached the backend.
        assertTrue(posts().single().likeNum == 0 && comments().isEmpty())

        main.findViewById<View>(R.id.common_container_title_collect).performClick(); idle()
        val collect = common().fragment!!.requireView()
        // For a logged-out user the collection tab shows a login card rather than a list.
        assertEquals(View.VISIBLE, collect.findViewById<View>(R.id.card_callback_login).visibility)
        collect.findViewById<View>(R.id.card_callback_login).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun recycledPostRowShowsTheVideoSideAndItsOwnDownload() {
        val alice = newUser("alice")
        // type is changed only on the local object handed to the adapter, after the save.
        val one = post(alice, "one").apply { type = 1 }
        val two = post(alice, "two")
        val adapter = FpContAdapter()
        adapter.setPaperAdapter(arrayListOf(one, two))
        adapter.setOnItemClickListener(object : IOnItemClickListener {
            override fun onItemClickListener(view: View, position: Int) {}
            override fun onItemChildClickListener(id: Int, position: Int) {}
        })
        // The adapter is driven directly under a plain host activity, so one holder can be bound
        // twice to mimic recycling.
        val parent = RecyclerView(Robolectric.buildActivity(Activity::class.java).setup().get())
        parent.layoutManager = LinearLayoutManager(parent.context)
        val holder = adapter.onCreateViewHolder(parent, 0)
        val row = holder.itemView
        adapter.onBindViewHolder(holder, 0)
        tap(row, R.id.item_poetry_cont_check) // the poem of "one" shows
        // Binding two into the holder that showed one's poem must undo everything the first bind
        // and tap changed: the poem views hidden, the download button shown and the check label
        // reset.
        adapter.onBindViewHolder(holder, 1) // the row recycled for "two"
        val ids = listOf(R.id.item_poetry_title, R.id.item_poetry_cont, R.id.item_poetry_yiwen, R.id.item_poetry_yiwen_bg, R.id.item_poetry_cont_download)
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE), ids.map { row.findViewById<View>(it).visibility })
        assertEquals("查看诗词", text(row, R.id.item_poetry_cont_check))
    }

    @Test
    fun danmakuPageAppendedWhilePlayingGoesOnWithoutReplayAndTextlessCommentIsSkipped() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val added = mutableListOf<String?>()
        // Records the text of each comment the presenter adds, in order.
        val view = object : MDanMView(activity, null) {
            override fun addDanmaku(item: BaseDanmaku) { added += (item.tag as FpComment).cont; super.addDanmaku(item) }
        }
        val presenter = DanMuPresenter()
        presenter.initDanMu(activity, view)
        idle()
        fun page(vararg words: String) = ArrayList(words.map { FpComment().apply { cont = it } })
        presenter.reqDanmakus(page("a", "b", "c"), 0, 0)
        idle(1000)
        // The second page comes while the first is still playing, with 3 (the first page's size)
        // as last argument; after eight seconds each of the five comments appears exactly once and
        // in order.
        presenter.reqDanmakus(page("d", "e"), 0, 3)
        idle(8000)
        assertEquals(listOf("a", "b", "c", "d", "e"), added)

        // a comment without text is not retried without end
        presenter.loadDanmaShowTextAndImage(FpComment(), false)
        assertEquals(5, added.size)
    }

    private fun drag(rv: RecyclerView, dy: Int) {
        // Starts 80% of the way down the list at its horizontal center; the event clock t is
        // advanced by hand.
        val x = rv.width / 2f; var y = rv.height * 0.8f; var t = 0L
        fun send(a: Int) { rv.dispatchTouchEvent(MotionEvent.obtain(0, t, a, x, y, 0)) }
        send(MotionEvent.ACTION_DOWN)
        // Twenty moves, each dy/20 pixels upward and 50 ms apart, e.g. 16 px per step for a 320 px
        // drag.
        for (i in 1..20) { t += 50; y -= dy / 20f; send(MotionEvent.ACTION_MOVE) }
        // A last move at the same spot 500 ms later, then release, so the gesture ends slowly
        // rather than as a fling.
        t += 500; send(MotionEvent.ACTION_MOVE); send(MotionEvent.ACTION_UP)
        idle(2000)
    }

    @Test
    fun slowDragAndReloadKeepTheCurrentPostInStep() {
        val alice = newUser("alice", login = false)
        post(alice, "one"); post(alice, "two")
        newUser("bob")
        val feed = openFeed()
        val rv = list(feed)
        val lm = rv.layoutManager as LinearLayoutManager
        // Drags two thirds of a row; the comment made through the view at position 1 must then
        // land on one.
        drag(rv, rv.getChildAt(0).height * 2 / 3)
        val one = lm.findViewByPosition(1)!!
        comment(one, "好诗")
        assertEquals("one", comments().single().contObj.let { c -> posts().first { it.objectId == c.objectId }.title })
        assertEquals("评论:1", text(one, R.id.item_poetry_cont_comment))

        // Posts a reload event for the feed's adapter; afterwards a comment from the row at
        // position 0 must belong to two.
        EventBus.getDefault().post(MainPresenter.FpContEvent(2, feed.adapter.getData()[1], 1, feed.adapter, true))
        idle(1000)
        comment(lm.findViewByPosition(0)!!, "好诗二")
        assertEquals("two", comments().single { it.cont == "好诗二" }.contObj.let { c -> posts().first { it.objectId == c.objectId }.title })
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    fun likeAndCommentLabelTheirPostWhenItIsTheOnlyChild() {
        val alice = newUser("alice", login = false)
        post(alice, "one"); post(alice, "two"); post(alice, "three")
        // alice's running like total starts at 5, so one like must raise that record to 6 rather
        // than add a second record.
        FpUserLikeNum().apply { user = alice; likeNum = 5 }.save(object : SaveListener<String>() { override fun done(id: String?, e: BmobException?) {} })
        idle()
        newUser("bob")
        val rv = list(openFeed())
        assertEquals(1, rv.childCount)
        val item = rv.getChildAt(0)
        assertEquals(rv.height, item.height) // the row fills the list, as its layout root says
        tap(item, R.id.item_poetry_cont_like)
        assertEquals("点赞:1", text(item, R.id.item_poetry_cont_like))
        assertEquals(6, likeNums().single().likeNum)
        comment(item, "好诗")
        assertEquals("评论:1", text(item, R.id.item_poetry_cont_comment))
    }

    @Test
    fun danmakuReplySavesTheTypedTextAndLateDownloadIsSafe() {
        val alice = newUser("alice", login = false)
        post(alice, "two")
        val bob = newUser("bob")
        val feed = openFeed()
        val first = FpComment().apply { cont = "首评"; user = bob; contObj = feed.adapter.getData()[0] }
        first.save(object : SaveListener<String>() { override fun done(id: String?, e: BmobException?) {} })
        idle()
        // Calling onDanMuInfo with a saved comment opens the comment dialog; the reply sent from
        // it must point back at first.
        feed.onDanMuInfo(first)
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.dialog_comment_cont) != null }
        dialog.findViewById<EditText>(R.id.dialog_comment_cont).setText("回复")
        dialog.findViewById<View>(R.id.dialog_comment_send).performClick()
        idle()
        assertEquals(first.objectId, comments().single { it.cont == "回复" }.comment.objectId)

        list(feed).getChildAt(0).findViewById<View>(R.id.item_poetry_cont_download).performClick()
        // The fragment is removed before the download finishes; the success toast must still
        // appear and nothing may throw.
        main.supportFragmentManager.beginTransaction().remove(common()).commitNow()
        idle()
        assertEquals("下载成功~~~", lastToast())
    }

    @Test
    fun failedQueriesStopTheRefreshAndLoadMoreIndicators() {
        val alice = newUser("alice", login = false)
        post(alice, "two")
        newUser("bob")
        for (tab in listOf(R.id.common_container_title_all, R.id.common_container_title_collect)) {
            openFeed()
            main.findViewById<View>(tab).performClick(); idle()
            val refresh = common().fragment!!.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            // Replacing the FpCont.json table file with a directory makes the feed's queries fail;
            // the saved text is written back after each pass.
            val table = File(BmobStore.dir(), "FpCont.json")
            val saved = table.readText()
            table.delete(); table.mkdir()
            refresh.autoRefresh(); idle(3000)
            // Failed loads must still end both the refresh and the load-more states.
            assertEquals(RefreshState.None, refresh.state)
            refresh.autoLoadMore(); idle(3000)
            assertEquals(RefreshState.None, refresh.state)
            table.delete(); table.writeText(saved)
        }
    }

    @Test
    fun loadMoreAddsEachPostOnceAndRefreshShowsNewCounts() {
        val alice = newUser("alice", login = false)
        val bob = newUser("bob")
        // Each post made by mine has bob in its collectUser relation, so the all tab and the
        // collection tab hold the same posts.
        fun mine(t: String) = post(alice, t).apply { collectUser = BmobRelation().apply { add(bob) }; update(object : UpdateListener() { override fun done(e: BmobException?) {} }); idle() }
        // The sleeps give oldest, bound and the posts after them creation times at least a second
        // apart.
        mine("oldest"); Thread.sleep(1100); mine("bound"); Thread.sleep(1100)
        // 2 + 99 = 101 posts: the first page holds 100, newest first and ending at bound, so load
        // more must add only oldest.
        var top = mine("p0")
        for (i in 1..98) top = mine("p$i")
        for (tab in listOf(R.id.common_container_title_all, R.id.common_container_title_collect)) {
            openFeed()
            main.findViewById<View>(tab).performClick(); idle()
            val feed = common().fragment!!
            assertEquals(100, feed.adapter.getData().size)
            val refresh = feed.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refresh.autoLoadMore(); idle(3000)
            val titles = feed.adapter.getData().map { it.title }
            assertEquals(listOf("bound", "oldest"), titles.takeLast(2))
            assertEquals(101, titles.distinct().size)
            assertEquals(101, titles.size)
            // After load more the list still shows, first, the post the fragment records in pos.
            assertEquals(feed.pos, (list(feed).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
            // top is the newest post, in row 0; a like count changed outside the feed must show
            // there once refresh reloads.
            top.likeNum++; top.update(object : UpdateListener() { override fun done(e: BmobException?) {} })
            refresh.autoRefresh(); idle(3000)
            assertEquals("点赞:${top.likeNum}", text(list(feed).getChildAt(0), R.id.item_poetry_cont_like))
        }
    }
}
