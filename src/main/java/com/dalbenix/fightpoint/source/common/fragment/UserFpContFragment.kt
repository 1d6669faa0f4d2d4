/*
 * Shows one user's posts as a vertical list that snaps one item at a time, with likes, comments, a
 * video player and a danmaku overlay for the item in view. The user arrives as JSON in the
 * arguments. getData parses it, fills the header and starts getFpContData, which pages through the
 * posts by page and lastTime. Whenever the list settles on an item, firstContData binds it. It
 * swaps the DanMuPresenter, loads that post's comments into it and hands the view to the adapter
 * for playback. pos is the shared index of the bound item: onDanMuInfo, comment and the like flow
 * read it, and it goes into the FpContEvent posted on EventBus after each change.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cn.bmob.v3.BmobQuery
import cn.bmob.v3.datatype.BmobDate
import cn.bmob.v3.datatype.BmobPointer
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.UpdateListener

import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.base.base.NBaseMVPFragment
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.base.utils.ImageDisplay
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.dfmdm.DanMuPresenter
import com.dalbenix.fightpoint.dfmdm.MDanMView
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpComment
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum
import com.dalbenix.fightpoint.entity.common.PoetryInfo
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.adapter.FpContAdapter
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.source.common.view.VideoGSYPlayer
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.fragment_list_fpcont.*

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the presenter's PoetryView and receives typed danmaku through
 * DanMuPresenter.IDMData.onDanMuInfo.
 */
class UserFpContFragment : NBaseMVPFragment<MainPresenter, MainAbstractView.PoetryView>(), MainAbstractView.PoetryView, DanMuPresenter.IDMData {

    companion object {
        /**
         * getData passes one of these to adapter.setFContType: FPCONT_MINE when the shown user's
         * objectId equals the logged-in user's, otherwise FPCONT_OTHER.
         */
        const val FPCONT_OTHER = 0//不同用户
        const val FPCONT_MINE = 1//自己
        /**
         * getData parses dataListJson with CommonUtil.gson as a single User. initView reads both
         * arguments with arguments!!, so the fragment must be built through this method.
         */
        fun newInstance(type: Int, dataListJson: String): UserFpContFragment {
            val fragment = UserFpContFragment()
            val bundle = Bundle()
            bundle.putInt("contType", type)
            bundle.putString("dataJson", dataListJson)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isSubscribe: Boolean = false
    /**
     * Adapter index of the bound item. The snap helper and the zero-scroll check write it;
     * firstContData, onDanMuInfo and the FpContEvent posts read it.
     */
    var pos: Int = 0
    /**
     * JSON of the shown user. An empty string is used when the argument is missing.
     */
    private lateinit var loadData: String
    private var type: Int = 0
    var user: User? = null
    var player: VideoGSYPlayer? = null
    var danmakuView: MDanMView? = null
    /**
     * Set by the callback that onDanMuInfo passes to presenter.commentEvent. comment dismisses it
     * with !!, so it must be set before comment runs.
     */
    var mDialog: Dialog? = null
    var rewardLayout: ConstraintLayout? = null
    /**
     * Holds the previous bound item's player so the next firstContData can release it before
     * binding another view.
     */
    var videoPlayerPre: VideoGSYPlayer? = null
    /**
     * A new instance is created for every bound item; onDestroy clears the current one.
     */
    var dmpInstance: DanMuPresenter? = null
    /**
     * comment sends this as the only entry to the danmaku view, so it must be set before comment
     * is called.
     */
    var mFpComment: FpComment? = null
    var mView: View? = null

    val adapter = FpContAdapter()

    /**
     * Snaps to one item at a time. findTargetSnapPosition stores the fling target in pos, and
     * findSnapView then binds the snapped view, so every settle rebinds the current item.
     */
    val snapHelper: PagerSnapHelper = object : PagerSnapHelper() {
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
            this@UserFpContFragment.pos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            return pos
        }

        override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
            val view = super.findSnapView(layoutManager)
            // pos is -1 (RecyclerView.NO_POSITION) when the fling found no target; binding is then
            // skipped.
            if (view != null && pos > -1) {
                firstContData(view)
            }
            return view
        }
    }

    override fun initPresenter() {
        presenter = MainPresenter()
    }

    /**
     * Arguments, the list, the snap helper and the listeners are set up first because getData
     * needs loadData and fills the adapter.
     */
    override fun initView() {
        type = arguments!!.getInt("contType", 0)
        loadData = arguments?.getString("dataJson") ?: ""
        // With a span count of 1 the grid acts as a single-column vertical list.
        list_fpcont_recyclerView.layoutManager = GridLayoutManager(context, 1)
        snapHelper.attachToRecyclerView(list_fpcont_recyclerView)
        list_fpcont_recyclerView.adapter = adapter
        list_fpcont_recyclerView.isFocusable = false
        setAdapterListener(adapter)
        list_fpcont_card_yw_close.setOnClickListener { list_fpcont_card_yw.visibility = View.GONE }
        // A click listener makes the card clickable, so taps on it are consumed and don't reach
        // the views beneath.
        list_fpcont_card_yw.setOnClickListener { }
        list_fpcont_avatar.setOnClickListener(UserFpContLikeNumClickListener(this))
        list_fpcont_close.setOnClickListener { activity!!.finish() }
        list_fpcont_yw.movementMethod = ScrollingMovementMethod.getInstance()
        // Resets the date bound so the first query is not limited by createdAt.
        lastTime = ""
        getData()
    }

    /**
     * createdAt text of the oldest post loaded so far, in the yyyy-MM-dd HH:mm:ss pattern of
     * getFpContData. A value that does not parse, as after a reset, adds no date filter.
     */
    var lastTime: String = ""
    private fun setAdapterListener(adapter: FpContAdapter) {
        list_fpcont_refreshLayout.setOnRefreshListener {
            // A pull-to-refresh starts again from page 1 with no date bound.
            page = 1
            lastTime = ""
            onRetry()
        }
        list_fpcont_refreshLayout.setOnLoadMoreListener { //上拉加载
            // getFpContData lowers page again if the new batch adds nothing, so repeated pulls at
            // the end don't keep raising it.
            page++
            onRetry()
        }
        adapter.setOnItemClickListener(ItemChildClickListener(this, adapter))
        list_fpcont_recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                val childCount = layoutManager!!.childCount
                // RecyclerView reports a zero scroll after a layout pass, such as new data or
                // scrollToPosition. That lets the first visible page be bound without any user
                // swipe. pos is set to the adapter position of the first attached child.
                if (dx == 0 && dy == 0 && childCount > 0) {
                    val itemView = recyclerView.layoutManager!!.getChildAt(0)!!
                    pos = recyclerView.getChildAdapterPosition(itemView)
                    firstContData(itemView)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * A true isMineCollect undoes a like: likeNum drops by one and isLike clears. Otherwise
     * likeNum rises by one and isLike is set; for example, 5 becomes 6. The post is saved first,
     * and only a successful save goes on to updateUserLikeNum.
     */
    fun updateLikeNum(item: FpCont, isMineCollect: Boolean) {
        if (isMineCollect) {
            item.likeNum = item.likeNum - 1
            item.isLike = false
        } else {
            item.isLike = true
            item.likeNum = item.likeNum + 1
        }
        item.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                if (e == null) {
                    updateUserLikeNum(item, isMineCollect)
                } else {
                    dialogDismiss()
                    // Code 9016 has its own toast. Any other code gets the generic failure toast
                    // and is logged.
                    when (e.errorCode) {
                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                        else -> {
                            ToastUtils.showLong("点赞失败~~~")
                            Log.i("DDDDSSSVV", "CODE:点赞:" + e.errorCode + " msg" + e.message)
                        }
                    }
                }
            }
        })
    }

    private fun updateUserLikeNum(item: FpCont, isMineCollect: Boolean) {
        // Looks up the author's total like count. Only the first row is used. If the query fails
        // or returns no rows, the label, icon and event are left unchanged; only the loading dialog closes.
        var fpUserLikeNum: FpUserLikeNum? = null
        //当前条目在列表中的下标
        val itemPosition = adapter.data.indexOf(item)
        Log.i("DDDDSSSVV", "CODE:UFLike-pos:" + itemPosition)
        // The item's view must be attached: findViewByPosition returns null otherwise, and the !!
        // requires a view. The label is captured now so the async callback updates this item's
        // view.
        val itemView = list_fpcont_recyclerView.layoutManager!!.findViewByPosition(itemPosition)!!
        val textView = itemView.findViewById(R.id.item_poetry_cont_like) as TextView
        val query = BmobQuery<FpUserLikeNum>()
        query.addWhereEqualTo("user", BmobPointer(item.author))
        query.findObjects(object : FindListener<FpUserLikeNum>() {
            override fun done(list: MutableList<FpUserLikeNum>?, e: BmobException?) {
                if (list != null && e == null && list.isNotEmpty()) {//有人的数据,更新
                    dialogDismiss()
                    fpUserLikeNum = list[0]
                    if (isMineCollect) {
                        // The label shows the author's total from FpUserLikeNum, not item.likeNum;
                        // a total of 12 becomes 11 here, or 13 in the like branch.
                        fpUserLikeNum!!.likeNum = fpUserLikeNum!!.likeNum - 1
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like, 0, 0, 0)
                        textView.text = "点赞:" + (fpUserLikeNum!!.likeNum)
                        // The last flag is false after an unlike and true after a like. The first
                        // argument is 1 here and 2 in comment.
                        EventBus.getDefault().post(MainPresenter.FpContEvent(1, item, pos, adapter, false))
                    } else {
                        fpUserLikeNum!!.likeNum = fpUserLikeNum!!.likeNum + 1
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like_activity, 0, 0, 0)
                        textView.text = "点赞:" + (fpUserLikeNum!!.likeNum)
                        EventBus.getDefault().post(MainPresenter.FpContEvent(1, item, pos, adapter, true))
                    }
                    // The label and the event are already updated; the new total is saved to the
                    // server only when someone is logged in.
                    if (CommonInfo.user != null) {//检测到登录才能操作
                        fpUserLikeNum!!.update(object : UpdateListener() {
                            override fun done(e: BmobException?) {
                                if (e == null) {
                                } else {
                                    when (e.errorCode) {
                                        9004 -> ToastUtils.showLong("文件上传失败")
                                        9019 -> ToastUtils.showLong("格式不正确")
                                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                        else -> Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                                    }
                                }
                            }
                        })
                    }
                } else dialogDismiss()
            }
        })
    }

    /**
     * Raises commentNum by one and saves the post. On success it closes the comment dialog and
     * sends mFpComment alone to the current danmaku presenter with arguments 2, 0, where
     * getCommentsData uses 0, 0. It then refreshes the comment label and posts the event.
     */
    fun comment(item: FpCont) {
        item.commentNum = item.commentNum + 1
        item.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                // The loading dialog is closed whatever the result.
                dialogDismiss()
                if (e == null) {
                    mDialog!!.dismiss()
                    val fpConts = ArrayList<FpComment>()
                    fpConts.add(mFpComment!!)
                    val json = CommonUtil.gson.toJson(fpConts)
                    Log.i("DDDDSSSVV", "CODE:fpConts:" + json)
                    if (dmpInstance != null) {
                        dmpInstance!!.reqDanmakus(fpConts, 2, 0)
                    }
                    ToastUtils.showLong("评论成功~~~")
                    val itemPosition = adapter.data.indexOf(item)
                    Log.i("DDDDSSSVV", "CODE:UFComent-pos:" + itemPosition)
                    // As in updateUserLikeNum, the item's view must be attached here.
                    val itemView = list_fpcont_recyclerView.layoutManager!!.findViewByPosition(itemPosition)!!
                    val textView = itemView.findViewById(R.id.item_poetry_cont_comment) as TextView
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_comment, 0, 0, 0)
                    textView.text = "评论:" + item.commentNum
                    EventBus.getDefault().post(MainPresenter.FpContEvent(2, item, pos, adapter, true))
                } else {
                    ToastUtils.showLong("评论失败~~~")
                    Log.i("DDDDSSSVV", "CODE:ddss:" + e.message)
                }
            }
        })
    }

    /**
     * Loads up to 100 of the user's posts, newest first. Later pages are limited to posts created
     * at or before lastTime; the posts already shown are dropped from them.
     */
    private fun getFpContData(user: User) {
        isSubscribe = false
        val query = BmobQuery<FpCont>()
        // The pattern must match the createdAt text stored in lastTime.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            // parse throws when lastTime does not fit the pattern; the empty catch then leaves the
            // query without a date bound.
            val parse = simpleDateFormat.parse(lastTime)
            Log.i("0414", parse.toString())
            // The bound is inclusive, so a later page starts with posts from the same second as
            // the oldest post already shown.
            query.addWhereLessThanOrEqualTo("createdAt", BmobDate(parse))
        } catch (e: Exception) {
        }
        // The results are limited to upLineState 1 unless the logged-in user is the shown user.
        if (CommonInfo.user != null) {//有人登录
            if (CommonInfo.user != null && !user.objectId.equals(CommonInfo.user!!.objectId)) {//查询不是本人
                query.addWhereEqualTo("upLineState", 1)
            }
        } else {
            query.addWhereEqualTo("upLineState", 1)
        }
        query.addWhereEqualTo("author", BmobPointer(user))
        query.include("author")
        // At most 100 posts per request, newest first, with each post's author filled in.
        query.setLimit(100).order("-createdAt").findObjects(object : FindListener<FpCont>() {
            override fun done(fpConts: List<FpCont>?, e: BmobException?) {
                if (e == null) {
                    list_fpcont_refreshLayout.finishRefresh()
                    list_fpcont_refreshLayout.finishLoadMore()
                    // A mutable copy that shadows the callback parameter, so removeAll can drop
                    // posts already in the adapter.
                    val fpConts = ArrayList<FpCont>(fpConts!!)
                    val json = CommonUtil.gson.toJson(fpConts)
                    Log.i("DDDDSSSVV", "CODE:getFpContData:" + json)
                    // Page 1 replaces the data and scrolls to the top; later pages append to it.
                    if (page == 1) {
                        adapter.setPaperAdapter(fpConts)
                        list_fpcont_recyclerView.scrollToPosition(0)
                    } else {
                        // As in the feed, posts already shown, such as the one at the lastTime
                        // bound, are dropped.
                        fpConts.removeAll(adapter.data)
                        if (fpConts.size <= 0) {//没有数据
                            // An empty batch rolls page back; for example, page 3 with nothing new
                            // returns to 2.
                            page--
                        }
                        adapter.addData(fpConts)
                        // Moves to the last item, which is a newly added post when the batch was
                        // not empty.
                        list_fpcont_recyclerView.scrollToPosition(adapter.data.size - 1)//滑到底部
                    }
                    // The empty-state view appears only when the adapter holds no posts at all.
                    if (adapter.data.size <= 0) {
                        list_fpcont_recyclerView.visibility = View.INVISIBLE
                        list_fpcont_callback_datanone.visibility = View.VISIBLE
                    } else {
                        list_fpcont_recyclerView.visibility = View.VISIBLE
                        list_fpcont_callback_datanone.visibility = View.GONE
                    }
                    if (fpConts.size > 0) {
                        // Results are newest first, so the last post of the batch is the oldest
                        // and becomes the next bound. An empty batch keeps the old bound.
                        lastTime = fpConts.get(fpConts.size - 1).createdAt!!
                    }
                } else {
                    list_fpcont_refreshLayout.finishRefresh()
                    list_fpcont_refreshLayout.finishLoadMore()
                    when (e.errorCode) {
                        9004 -> ToastUtils.showLong("文件上传失败")
                        9019 -> ToastUtils.showLong("格式不正确")
                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                        else -> Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                    }
                }
            }
        })
    }

    /**
     * Binds the item in view. It releases the previous player and replaces the danmaku presenter
     * with a new one on this item's danmaku view. It then loads the comments of adapter.data[pos]
     * and lets the adapter set up the player. pos must be a valid index into adapter.data.
     */
    fun firstContData(view: View) {
        mView = view
        videoPlayerPre?.release()
        danmakuView = view.findViewById<MDanMView>(R.id.item_poetry_video_danmaku)
        // The previous presenter is cleared and dropped before a new one is tied to this view.
        dmpInstance?.clear()
        dmpInstance = null
        dmpInstance = DanMuPresenter()
        dmpInstance!!.setIDMData(this@UserFpContFragment)
        dmpInstance!!.initDanMu(activity!!, danmakuView!!)

        val fpCont = adapter.data[pos]
        getCommentsData(fpCont)
        player = view.findViewById<VideoGSYPlayer>(R.id.item_poetry_video_player)
        Log.i("UFCFDDDDD", "firstContData:::" + player)
        Log.i("UFCFDDDDD", "firstContData:::" + player!!.gsyVideoManager)
        adapter.isInitSet(false)
        adapter.setGSYPlayer(view, pos)
        // Kept so the next bind releases this player.
        videoPlayerPre = player
    }

    /**
     * Fetches up to 500 comments on the post, newest first, each with its user filled in. They go
     * to the current danmaku presenter with arguments 0, 0. Errors are shown as a toast or logged,
     * and nothing is sent.
     */
    private fun getCommentsData(contObj: FpCont) {
        isSubscribe = false
        val query = BmobQuery<FpComment>()
        query.addWhereEqualTo("contObj", BmobPointer(contObj))
        query.include("user")
        query.setLimit(500).order("-createdAt").findObjects(object : FindListener<FpComment>() {
            override fun done(fpConts: List<FpComment>?, e: BmobException?) {
                if (e == null) {
                    val json = CommonUtil.gson.toJson(fpConts)
                    Log.i("DDDDSSSVV", "CODE:fpConts:" + json)
                    val fpConts = ArrayList<FpComment>(fpConts!!)
                    if (dmpInstance != null) dmpInstance!!.reqDanmakus(fpConts, 0, 0)
                } else {
                    when (e.errorCode) {
                        9004 -> ToastUtils.showLong("文件上传失败")
                        9019 -> ToastUtils.showLong("格式不正确")
                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                        else -> Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                    }
                }
            }
        })
    }

    /**
     * Parses loadData as a User; a parse error is swallowed. It picks the adapter mode by
     * comparing objectIds and starts the post query. The header is filled right away while the
     * query runs in the background.
     */
    fun getData() {
        Log.i("DDDDDFSDFSDF", "DDDD:::" + loadData)
        var bean: User? = null
        try {
            bean = CommonUtil.gson.fromJson(loadData, User::class.java)
        } catch (e: Exception) {
        }
        user = bean
        list_fpcont_title.text = "${user!!.userNick}的主页"
        if (CommonInfo.user != null && user!!.getObjectId().equals(CommonInfo.user!!.getObjectId())) {
            adapter.setFContType(FPCONT_MINE)
        } else {
            adapter.setFContType(FPCONT_OTHER)
        }
        getFpContData(user!!)

        list_fpcont_user_cont.text = "作品数:"+user!!.fpContNum
        list_fpcont_user_nickname.text = "昵称:" + user!!.userNick
        var avatar = "http://cdn.example/2020/04/07/be88d0e040f64dbe80164337c9d04442.png"
        // A fixed default avatar is used when the user has no useHeader.
        if (user!!.useHeader != null) avatar = user!!.useHeader!!.getUrl()
        ImageDisplay.display(list_fpcont_avatar, avatar, 360, R.drawable.icon_poetry_logo)
        ImageDisplay.display(list_fpcont_user_avatar, avatar, 360, R.drawable.icon_poetry_logo)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_fpcont
    }

    /**
     * Uses the current page and lastTime as they stand, so callers set them first.
     */
    override fun onRetry() {
        getFpContData(user!!)
    }

    /**
     * Called by DanMuPresenter with the typed comment. Without a logged-in user it opens
     * LoginActivity. Otherwise it builds an FpComment for the post at pos and passes it to
     * presenter.commentEvent, whose callback stores the dialog in mDialog.
     */
    override fun onDanMuInfo(danMuInfo: FpComment) {
        if (CommonInfo.user == null) {
            startActivity(Intent(context, LoginActivity::class.java))
        } else {
            val bean = CommonInfo.user!!
            val fpComment = FpComment()
            fpComment.contObj = adapter.data[pos]
            fpComment.comment = danMuInfo
            fpComment.user = bean
            presenter!!.commentEvent(context!!, UserFpContDanMuAction(this, fpComment), { mDialog = it })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When both codes match, the list reloads from page 1 with no date bound.
        if (requestCode == 11002 && resultCode == 21002) {
            page = 1
            lastTime = ""
            onRetry()
        }
    }

    override fun onFragmentShow() {
        // Assigning systemUiVisibility replaces all earlier flags with the light status bar flag
        // alone.
        activity!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Resumes the danmaku view and the player of the bound item, if one has been bound.
     */
    override fun onResume() {
        super.onResume()
        if (null != danmakuView)
            danmakuView!!.resume()
        if (null != player) {
            if (null != player!!.gsyVideoManager)
                player!!.gsyVideoManager.start()
        }
    }

    override fun onPause() {
        super.onPause()
        if (null != player) {
            // Only player is checked; firstContData sets danmakuView before player, so a bound
            // player implies a danmaku view.
            danmakuView!!.pause()
            // The player is marked as paused and its start button shows the pause image before
            // playback is paused.
            player!!.currentState = StandardGSYVideoPlayer.CURRENT_STATE_PAUSE
            player!!.startButton.setBackgroundResource(R.drawable.video_click_pause_selector)
            player!!.gsyVideoManager.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the danmaku presenter of the last bound item.
        if (dmpInstance != null) dmpInstance!!.clear()
    }

    override fun onPoetryInfoList(page: Int, poetryInfoList: ArrayList<PoetryInfo>?) {
    }
}
