/*
 * Shows a one-column, page-snapping list of FpCont items fetched with Bmob queries, either every
 * item with upLineState 1 or the items the signed-in user collected, depending on type. When a
 * swipe settles, or a fresh load lays out, the settled item becomes current: its video player is
 * set up through the adapter, and a new DanMuPresenter is fed that item's FpComment records. The
 * field pos holds the current adapter index and is written by the snap helper, the scroll
 * listener, the loaders and eventFpCont. It is read to pick the item for binding, commenting and
 * resuming playback, so it must stay inside the adapter data. Loading pages by page and lastTime:
 * page 1 replaces the list, later pages append after dropping items already shown. Likes and
 * comments first save the new counts to the server, then set the label on the item's attached
 * view.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.dalbenix.base.base.NBaseMVPFragment
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.dfmdm.DanMuPresenter
import com.dalbenix.fightpoint.dfmdm.MDanMView
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpComment
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum
import com.dalbenix.fightpoint.entity.common.PoetryInfo
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.adapter.FpContAdapter
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.source.common.view.VideoGSYPlayer
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener
import kotlinx.android.synthetic.main.fragment_list.*
import kotlinx.android.synthetic.main.item_poetry_cont.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat

/**
 * Besides the PoetryView contract, the fragment implements DanMuPresenter.IDMData, so each
 * DanMuPresenter created in firstContData can call onDanMuInfo back on it.
 */
class FpContFragment : NBaseMVPFragment<MainPresenter, MainAbstractView.PoetryView>(), MainAbstractView.PoetryView, DanMuPresenter.IDMData {
    /**
     * Chooses the query onRetry runs: FPCONT_COLLECT (0) runs getCollectData and FPCONT_ALL (1)
     * runs getData. Any other value loads nothing.
     */
    var type = 1
    private lateinit var loadData: String
    /**
     * Cursor for paging, holding the createdAt text of the oldest item of the most recent page.
     * Refresh, events and some activity results reset it before reloading page 1, and when it does
     * not parse the query gets no date bound.
     */
    var lastTime = ""
    val adapter =
        FpContAdapter()
    /**
     * Assigned by the second callback of presenter.commentEvent. comment() dismisses it with !!,
     * so a comment can only finish after that callback has run.
     */
    var mDialog: Dialog? = null
    var fpCommentCont = ""
    /**
     * Belongs to the currently bound item. firstContData releases it and looks up the new item's
     * view, and onHidden and onShow pause and resume it.
     */
    var danmakuView: MDanMView? = null
    /**
     * The current item's player. onHidden, onShow and onActivityResult act only on this one.
     */
    var player: VideoGSYPlayer? = null
    /**
     * The comment most recently built in onDanMuInfo. After the count update succeeds, comment()
     * passes it to dmpInstance as a one-element list.
     */
    var mFpComment: FpComment? = null
    /**
     * Item carried by the latest FpContEvent. Its position in the adapter decides whether that
     * event changes this list.
     */
    var eventFpContItem: FpCont? = null
    /**
     * Adapter index of the current item. It is reset to 0 on refresh and on every first-page load.
     */
    var pos:Int = 0
    private var isSubscribe = false
    /**
     * Recreated on every bind so that comments go to the view of the item now on screen. onDestroy
     * clears the last one.
     */
    var dmpInstance:DanMuPresenter? = null
    /**
     * Last item view handed to firstContData.
     */
    var mView:View?= null
    /**
     * Player of the previous bind, released at the start of the next one.
     */
    var videoPlayerPre:VideoGSYPlayer?=null
    var rewardLayout: ConstraintLayout?= null
    /**
     * Playback position saved by onHidden, used by onActivityResult for request 11003 to continue
     * from the same point.
     */
    var currentPositionWhenPlaying: Long = 0
    /**
     * When true, the next onShow resumes comments but not video. onShow resets it, so it
     * suppresses only one call.
     */
    var isUFCBackFlag = false
    companion object{
        const val  FPCONT_COLLECT = 0;
        const val  FPCONT_ALL = 1;
        /**
         * Puts type and loadData into the arguments bundle, which initView reads. Creating the
         * fragment any other way leaves it with no arguments.
         */
        fun newInstance(type: Int, dataListJson:String): FpContFragment {
            val fragment:FpContFragment =  FpContFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("loadData", dataListJson)
            fragment.arguments = bundle
            return fragment
        }

    }
    override fun initPresenter() {
        presenter = MainPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        // Registration is needed for the @Subscribe handler eventFpCont to get events. onDestroy
        // undoes it.
        EventBus.getDefault().register(this)
        type = arguments?.getInt("type", 1)!!
        loadData = arguments?.getString("loadData")?:""
        // A single-span grid works as a vertical list. With the PagerSnapHelper, each swipe
        // settles on exactly one item.
        common_recyclerView.layoutManager =
            GridLayoutManager(context, 1)
        common_recyclerView.adapter = adapter
        // snapHelper is declared below but is a property initialised during construction, so it
        // exists by the time initView runs.
        snapHelper.attachToRecyclerView(common_recyclerView)
        pos = 0
        common_recyclerView.isFocusable = false
        setAdapterListener(adapter)
        // Clearing the cursor makes the first query unbounded, so it returns the newest items.
        lastTime = ""
        if (type ==  FPCONT_COLLECT){
            getCollectData()
        } else if(type ==  FPCONT_ALL){
            getData()
        }
    }
    /**
     * Snap helper that also tracks the current index, so the item a swipe settles on gets its
     * player and comments bound at once.
     */
    val snapHelper: PagerSnapHelper = object : PagerSnapHelper(){

        override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
            val view = super.findSnapView(layoutManager)
            Log.i("DDDDSSSVV", "eventFpCont:view:"+view)
            // The snapped view's own position becomes pos, since a slow drag settles here without
            // findTargetSnapPosition. A view being removed has NO_POSITION (-1). Binding is skipped
            // then, because pos is used to index adapter data.
            if (null != view) pos = layoutManager!!.getPosition(view)
            if (null != view && pos > -1){
                // firstContData tears down the previous player and presenter before binding, so
                // calling it again for the same view rebuilds them instead of stacking them.
                firstContData(view)
            }
            return view
        }

        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
            // On a fling the target position is stored before the snap settles; findSnapView
            // sets it again from the view it settles on.
            pos =  super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            Log.i("DDDSSSD", "DDD:pos:=========::$pos")
            try {
                Log.i("DDDDSSSVV", "eventFpCont:pos:$pos")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The position is passed on unchanged, so snapping behaves like a plain
            // PagerSnapHelper.
            return pos
        }

    }
    /**
     * Reacts to an FpContEvent from MainPresenter. On the collect list, an un-collect (type 0 with
     * isMineCollect) is removed locally. Every other case reloads from page 1, but only when the
     * event's item is shown here.
     */
    @Subscribe
    public fun eventFpCont(event:MainPresenter.FpContEvent) {
      eventFpContItem = event.item
        Log.i("DDDDSSSVV", "eventFpCont-event:position:" + event.position)
        Log.i("DDDDSSSVV", "eventFpCont-event:common_recyclerView:" + common_recyclerView)
        Log.i("DDDDSSSVV", "eventFpCont-event:layoutManager:" + common_recyclerView.layoutManager!!.childCount)
        // indexOf uses FpCont equality and gives -1 when the item is not in this list, which skips
        // the reload branches.
        val indexOf = adapter.getData().indexOf(eventFpContItem!!)
        when (event.type) {
            0 -> {
                if (event.isMineCollect) {
                    Log.i("DDDDSSSVV", "eventFpCont-event:isMineCollect:" + event.isMineCollect)
                    when (type) {
                        FPCONT_COLLECT -> {
                            // Keeps pos inside the list that is about to shrink. For example, with
                            // 3 items and pos 2 (the last), pos becomes 1 before the removal
                            // leaves 2 items.
                            if (pos == adapter.getData().size -1){
                                pos--
                            }
                            Log.i("DDDDSSSVV", "eventFpCont-event:pos:" + pos)
                            adapter.getData().remove(eventFpContItem!!)
                            adapter.notifyDataSetChanged()
                            // With one item left, 0 is the only valid index. For example, 2 items
                            // with pos 1 become 1 item with pos 0.
                            if (adapter.getData().size ==1){
                                pos = 0
                            }
                            Log.i("DDDDSSSVV", "eventFpCont-event:size:" + adapter.getData().size)
                            Log.i("DDDDSSSVV", "eventFpCont-event:pos==:" + pos)
                            // An emptied list hides the pager and shows the no-data view.
                            // Otherwise the pager stays visible.
                            if (adapter.getData().size <= 0) {
                                common_recyclerView.visibility = View.INVISIBLE
                                callback_datanone.visibility = View.VISIBLE
                            }else{
                                common_recyclerView.visibility = View.VISIBLE
                                callback_datanone.visibility = View.GONE
                            }
                        }
                        FPCONT_ALL -> if (indexOf >= 0) {
                            page = 1
                            lastTime = ""
                            onRetry()
                        }
                    }
                } else if (indexOf >= 0) {
                    page = 1
                    lastTime = ""
                    onRetry()
                }

            }
            // Event types 1 and 2 also refetch page 1, so the shown item picks up server-side
            // changes.
            1, 2 -> if (indexOf >= 0) {
                page = 1
                lastTime = ""
                onRetry()
            }
        }

    }
    private fun setAdapterListener(adapter: FpContAdapter) {
        // Pull-to-refresh restarts from the newest items: page 1, first index, no date bound.
        refreshLayout.setOnRefreshListener { refreshLayout ->
            page = 1
            pos=0
            lastTime = ""
            onRetry()
        }
        // Load-more keeps lastTime, so the next query starts at the oldest item already loaded.
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            page++
            onRetry()
        }
        // Kotlin delegation sends every IOnItemClickListener method to FpContItemClickListener
        // except onItemClickListener, which is overridden here to show the item layout in a
        // dialog.
        adapter.setOnItemClickListener(object : IOnItemClickListener by FpContItemClickListener(this, adapter) {
        override fun onItemClickListener(view: View, position: Int) {
            val dialog = Dialog(activity!!, R.style.MyDialog)
            val view = LayoutInflater.from(activity).inflate(R.layout.item_poetry_cont, null, false).also {
                // Inflated with a null parent, the view has no layout params, so wrap-content
                // params are created before the width is set.
                val layoutParams = it.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The dialog is 85% of the screen width. For example, a 1080 px wide screen gives
                // (1080 × 0.85).toInt() = 918 px.
                layoutParams.width = (resources.displayMetrics.widthPixels * 0.85).toInt()
                it.layoutParams = layoutParams
            }
            view.item_poetry_cont_dialog_close.setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(view)
            dialog.getWindow()?.apply {
                setWindowAnimations(R.style.MyDialog)
                setGravity(Gravity.CENTER)
            }
            dialog.show()
        }
        })
        // RecyclerView also calls onScrolled with dx and dy both 0 after a layout pass, such as
        // after new data. While pos is 0, this binds the first child, so a fresh list plays its
        // first item without any swipe.
        common_recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val childCount = recyclerView.layoutManager!!.childCount
                if (dx == 0 && dy == 0 && childCount > 0){
                    if(pos == 0) {
                        // Child 0 is the first attached view. With one item per page at position
                        // 0, it is the item on screen. Each such layout pass while pos is 0
                        // rebinds it.
                        val view = recyclerView.layoutManager!!.getChildAt(0)!!
                        pos = 0
                        firstContData(view)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }
    /**
     * Toggles the like on item. isMineCollect true means the like is removed and the count falls
     * by 1. Otherwise the count rises by 1, for example 5 becomes 6. The item is saved first, and
     * only after the server accepts it is the author's total updated by updateUserLikeNum.
     */
    fun updateLikeNum(item:FpCont, isMineCollect: Boolean) {
        if (isMineCollect){
            item.likeNum =  item.likeNum - 1
            item.isLike  =  false
        }else{
            item.isLike  =  true
            item.likeNum =  item.likeNum + 1
        }
        item.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                if (e == null) {
                    updateUserLikeNum(item,isMineCollect)
                } else {
                    dialogDismiss()
                    // Error code 9016 gets its own toast. Any other code gets a general failure
                    // toast and is logged with its message.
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
    /**
     * Keeps one FpUserLikeNum record per author in step with a like or unlike. The record is
     * fetched by author pointer, created with 0 when none exists, changed by one, then saved or
     * updated. The liked item's label is refreshed only when that last write succeeds.
     */
    private fun updateUserLikeNum(item:FpCont, isMineCollect:Boolean) {
        var fpUserLikeNum:FpUserLikeNum?=null
        // This is the adapter index of the liked item, whose attached view gets the new label.
        // This local value shadows the field pos.
        val pos:Int =  adapter.getData().indexOf(item)
        Log.i("DDDDSSSVV", "CODE:Like-pos:" + pos)
        // Requires the item's view to be attached. The label and icon below are changed on that
        // view directly, not through the adapter.
        val childAt = common_recyclerView.layoutManager!!.findViewByPosition(pos)!!

        val likeTv = childAt.findViewById<View>(R.id.item_poetry_cont_like) as TextView
        val query/*查询时所需*/ =
            BmobQuery<FpUserLikeNum>()
        query.addWhereEqualTo("user", BmobPointer(item.author))
        query.findObjects(object : FindListener<FpUserLikeNum>() {
            override fun done(list: List<FpUserLikeNum>?, e: BmobException?) {
                if(e ==null) {
                    try {
                        // For an author with no record and a new like, the record starts at 0,
                        // becomes 1 and goes through save. An existing record of 7 with an unlike
                        // becomes 6 and goes through update.
                        fpUserLikeNum = if (list.isNullOrEmpty()) {
                            FpUserLikeNum().apply {
                                likeNum = 0
                                user = item.author
                            }
                        } else {
                            list[0]
                        }
                        if (isMineCollect) {
                            fpUserLikeNum!!.likeNum = fpUserLikeNum!!.likeNum - 1
                            // The icon changes as soon as the query returns, before the write of
                            // the author's total has finished.
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like_no,0,0,0)
                        } else {
                            fpUserLikeNum!!.likeNum = fpUserLikeNum!!.likeNum + 1
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like,0,0,0)
                        }
                        // Shared by the save and update paths, so both end the same way. The label
                        // shows item.likeNum, the item's own count, not the author's total.
                        val likeNumDone = object : UpdateListener() {
                            override fun done(e: BmobException?) {
                                if (e == null) {
                                    dialogDismiss()
                                    likeTv.text = "点赞:" + item.likeNum
                                } else {
                                    dialogDismiss()
                                    when (e.errorCode) {
                                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                        else -> {
                                            ToastUtils.showLong("点赞失败~~~")
                                            Log.i(
                                                "DDDDSSSVV",
                                                "CODE:点赞fpulu:" + e.errorCode + " msg" + e.message
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // A record built above has no objectId yet, so it is saved instead of updated.
                        if (fpUserLikeNum!!.objectId == null) fpUserLikeNum!!.save(object : SaveListener<String>() {
                            override fun done(id: String?, e: BmobException?) = likeNumDone.done(e)
                        }) else fpUserLikeNum!!.update(likeNumDone)
                    }catch (e:Exception) {
                        e.printStackTrace()
                    }

                }else{
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Completes a comment. The item's commentNum goes up by 1 and is saved. Only after that
     * succeeds are the input dialog closed, the saved comment passed to dmpInstance, and the
     * item's comment label set to the new count.
     */
    fun comment(item:FpCont) {
        item.commentNum = item.commentNum + 1
        item.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                // The progress dialog is dismissed on both outcomes. The comment dialog mDialog is
                // closed only on success, so after a failure the user can try again.
                dialogDismiss()
                if (e == null) {
                    mDialog!!.dismiss()
                    val fpComment = arrayListOf<FpComment>()
                    fpComment.add(mFpComment!!)
                    val json = CommonUtil.getGson().toJson(fpComment)
                    Log.i("DDDDSSSVV", "CODE:comment-fpConts:$json")
                    dmpInstance?.reqDanmakus(fpComment,2,0)
                    ToastUtils.showLong("评论成功~~~")
                    Log.i("DDDDSSSVV", "CODE:update-pos:$pos")
                    // As in updateUserLikeNum, the label is set on the attached view of the
                    // commented item.
                    val pos =  adapter.getData().indexOf(item)
                    Log.i("DDDDSSSVV", "CODE:Like-pos:$pos")
                    val childAt = common_recyclerView.layoutManager!!.findViewByPosition(pos)!!
                    val commentTv = childAt.findViewById<View>(R.id.item_poetry_cont_comment) as TextView
                    commentTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_comment,0,0,0)
                    commentTv.text = "评论:"+item.commentNum
                } else {
                    ToastUtils.showLong("评论失败~~~")
                    Log.i("DDDDSSSVV", "CODE:update:"+e.message)
                }
            }
        })
    }
    /**
     * Binds view as the current item at index pos, which must be valid in the adapter data. The
     * previous player and comment view are released first. Then a new DanMuPresenter is attached
     * to this view before getCommentsData runs, because the query's callback delivers its results
     * to whichever dmpInstance is set when the results arrive.
     */
    fun firstContData(view:View) {
        mView = view
        Log.i("DDDSSSD", "DDD:ds:==firstContData=:---------------:" )
        videoPlayerPre ?.release()
        rewardLayout?.visibility = View.GONE
        if (danmakuView != null) {
            danmakuView!!.release()
            danmakuView = null
        }
        if (player != null) {
            player!!.release()
            player = null
        }
        danmakuView = view.findViewById<MDanMView>(R.id.item_poetry_video_danmaku)
        // Clearing the old presenter before replacing it keeps comments of the previous item out
        // of the new view.
        dmpInstance?.clear()
        dmpInstance = null
        dmpInstance = DanMuPresenter()
        dmpInstance!!.setIDMData(this@FpContFragment)
        dmpInstance!!.initDanMu(activity!!, danmakuView!!)
        getCommentsData(adapter.getData()[pos])
        player = view.findViewById<VideoGSYPlayer>(R.id.item_poetry_video_player)
        Log.i("FCFDDDDD", "firstContData:::$player")
        Log.i("FCFDDDDD", "firstContData:::"+player!!.gsyVideoManager)
        // The adapter sets up the player inside view for item pos. player is also kept here so
        // pause, resume and seek can reach it.
        adapter.isInitSet(false)
        adapter.setGSYPlayer(view, pos)
        videoPlayerPre = player

    }

    /**
     * 推荐查询
     */
    private fun getData() {
        isSubscribe = false
        val query = BmobQuery<FpCont>()
        // The pattern must match the createdAt text that is later stored in lastTime, or the bound
        // is dropped without notice.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val parse = format.parse(lastTime)!!
            Log.i("0414", parse.toString())
            // The bound is inclusive. If a page ends with an item created at 10:00:00, the next
            // query returns that item again, along with older ones.
            query.addWhereLessThanOrEqualTo("createdAt", BmobDate(parse))
        } catch (e: Exception) {
        }
        query.include("author")
        query.addWhereEqualTo("upLineState", 1)
        query.setLimit(100)
            .order("-createdAt")
            .findObjects(object :
                FindListener<FpCont>() { //记得这里是查找FPConts
                override fun done(fpConts: List<FpCont>?, e: BmobException?) {
                    if (e == null) {
                        val json = CommonUtil.getGson().toJson(fpConts)
                        Log.i("DDDDSSSVV", "DDD:query:==done=:::$json")
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        // On success a non-null list is expected. The copy is mutable, so later
                        // pages can be filtered in place.
                        val data: ArrayList<FpCont> = ArrayList(fpConts!!)
                        if (data.isNotEmpty()) {
                            // Results are sorted by descending createdAt, so the last element is
                            // the oldest and becomes the cursor for the next page. Here the cursor
                            // is taken before filtering.
                            lastTime = data[data.size-1].createdAt
                        }
                        // Page 1 replaces the adapter data and makes its first item current.
                        // Later pages append to it and the current item stays.
                        if (page == 1) {
                            adapter.setPaperAdapter(data)
                            adapter.notifyDataSetChanged()
                            pos = 0
                            common_recyclerView.scrollToPosition(0)
                        } else {
                            // Items already shown, such as the one at the lastTime bound, are
                            // dropped. An empty page steps page back, so the next load-more asks
                            // for the same page number again.
                            data.removeAll(adapter.getData())
                            if (data.size <= 0) {
                                page--
                            }
                            adapter.addData(data)
                            // Scrolling back to pos keeps the current item on screen after
                            // appending.
                            common_recyclerView
                                .scrollToPosition(pos)
                        }
                    } else {
                        // Passing false ends the refresh and load-more indicators as failed.
                        refreshLayout.finishRefresh(false)
                        refreshLayout.finishLoadMore(false)
                        // Codes 9016, 9019 and 9004 each show a toast. Other codes are only
                        // logged.
                        when(e.errorCode){
                            9016->{
                                ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                            }
                            9019->{
                                ToastUtils.showLong("格式不正确")
                            }
                            9004->{
                                ToastUtils.showLong("文件上传失败")
                            }
                            else->{
                                Log.i("DDDDSSSVV", "CODE:::" + e.errorCode+ "CODE:done:"+e.message)
                            }
                        }
                    }
                }
            })
    }
    /**
     * 我的收藏
     */
    private fun getCollectData(){
        if (CommonInfo.user == null) {
            refreshLayout.visibility = View.INVISIBLE
            card_callback_login.visibility = View.VISIBLE
            card_callback_login.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(
                        context,
                        LoginActivity::class.java
                    )
                    startActivity(intent)
                }
            })
        } else {
            val user = CommonInfo.user
            Log.i("DDDDSSSVV", "CODE:user---Collect:" + user?.objectId)
            isSubscribe = false
            val query = BmobQuery<FpCont>()
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                val parse = format.parse(lastTime)!!
                Log.i("0414", parse.toString())
                query.addWhereLessThanOrEqualTo("createdAt", BmobDate(parse))
            } catch (e: Exception) {
            }
            query.include("author")
            query.addWhereEqualTo("collectUser", BmobPointer(CommonInfo.user))
            query.setLimit(100)
                .order("-createdAt")
                .findObjects(object :
                    FindListener<FpCont>() { //记得这里是查找FPConts
                    override fun done(fpConts: List<FpCont>?, e: BmobException?) {
                        if (e == null) {
                            refreshLayout.finishRefresh()
                            refreshLayout.finishLoadMore()
                            // Unlike getData, lastTime is only updated after filtering, at the end
                            // of this block. If every item on a later page was already shown, the
                            // cursor stays where it was.
                            val data: ArrayList<FpCont> = ArrayList(fpConts!!)
                            if (page == 1) {
                                adapter.setPaperAdapter(data)
                                adapter.notifyDataSetChanged()
                                pos = 0
                                common_recyclerView.scrollToPosition(0)
                            } else {
                                // As in getData, items already shown are dropped.
                                data.removeAll(adapter.getData())
                                if (data.size <= 0) {
                                    page--
                                }
                                adapter.addData(data)
                                common_recyclerView
                                    .scrollToPosition(pos)
                            }
                            // The empty-state toggle runs after every successful load, so a first
                            // load with no results shows the no-data view.
                            if (adapter.getData().size <= 0) {
                                common_recyclerView.visibility = View.INVISIBLE
                                callback_datanone.visibility = View.VISIBLE
                            }else{
                                common_recyclerView.visibility = View.VISIBLE
                                callback_datanone.visibility = View.GONE
                            }
                            if (data.isNotEmpty()) {
                                lastTime = data[data.size-1].createdAt
                            }

                        } else {
                            refreshLayout.finishRefresh(false)
                            refreshLayout.finishLoadMore(false)
                            when(e.errorCode){
                                9016->{
                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                }
                                9019->{
                                    ToastUtils.showLong("格式不正确")
                                }
                                9004->{
                                    ToastUtils.showLong("文件上传失败")
                                }
                                else->{
                                    Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                                }
                            }
                        }
                    }
                })
        }

    }

    /**
     * 查询评论数据
     * @param contObj
     */
    private fun getCommentsData(contObj:FpCont) {
        isSubscribe = false
        val query = BmobQuery<FpComment>()
        query.addWhereEqualTo("contObj", BmobPointer(contObj))
        query.include("user")
        query.setLimit(500)
            .order("-createdAt")
            .findObjects(object :FindListener<FpComment>() {
                override fun done(fpConts: List<FpComment>?, e: BmobException?) {
                    if (e == null) {
                        val json = CommonUtil.getGson().toJson(fpConts)
                        Log.i("DDDDSSSVV", "CODE:fpConts:$json")
                        val data: ArrayList<FpComment> = ArrayList(fpConts!!)
                        dmpInstance?.reqDanmakus(data, 0,0)
                    } else {
                        when(e.errorCode){
                            9016->{
                                ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                            }
                            9019->{
                                ToastUtils.showLong("格式不正确")
                            }
                            9004->{
                                ToastUtils.showLong("文件上传失败")
                            }
                            else->{
                                Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                            }
                        }
                    }
                }
            })
    }

    /**
     * The presenter's poetry list callback does nothing here.
     */
    override fun onPoetryInfoList(page: Int, poetryInfoList: ArrayList<PoetryInfo>?) {

    }


    /**
     * The only entry point for reloading. Refresh, load-more, eventFpCont and onActivityResult all
     * set page and lastTime first, and this picks the query by type.
     */
    override fun onRetry() {
        when (type) {
            FPCONT_COLLECT -> {
                getCollectData()
            }
            FPCONT_ALL -> {
                getData()
            }
        }
    }
    /**
     * 弹幕上传回调
     */
    override fun onDanMuInfo(danMuInfo: FpComment) {
        if (CommonInfo.user == null) {
            startActivity(Intent(context, LoginActivity::class.java))
        } else {
            val user = CommonInfo.user!!
            val fpComment = FpComment()
            fpComment.contObj = adapter.getData()[pos]
            fpComment.comment = danMuInfo
            fpComment.user = user
            // The first callback receives the entered text. The second receives the dialog, which
            // is kept in mDialog so comment() can close it.
            presenter!!.commentEvent(activity!!, { _, commentCont ->
                fpCommentCont = commentCont.toString()
                fpComment.cont = fpCommentCont
                mFpComment = fpComment
                if (fpCommentCont.isNotEmpty()) {
                    mFpComment?.save(object : SaveListener<String>() {
                        override fun done(c: String?, e: BmobException?) {
                            if(e==null){
                                // The item is read again at pos when the save finishes, so the
                                // count goes to whatever item is current at that moment.
                                comment(adapter.getData()[pos])
                            }else{
                                dialogDismiss()
                                when(e.errorCode){
                                    9016->{
                                        ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                    }
                                    9019->{
                                        ToastUtils.showLong("格式不正确")
                                    }
                                    9004->{
                                        ToastUtils.showLong("文件上传失败")
                                    }
                                    else->{
                                        Log.i("DDDDSSSVV", "CODE:" + e.errorCode)
                                    }
                                }
                            }
                        }
                    })

                }
            }, { mDialog = it })
        }
    }

    /**
     * A request 11002 that returns result 21002 reloads the list from page 1. Request 11003
     * continues the current item's video from currentPositionWhenPlaying and returns at once when
     * the list is empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
             11002 -> {
                if (resultCode == 21002) {
                    page = 1
                        lastTime = ""
                        onRetry()
                }
            }
            11003 -> {
                if (adapter.getData().isNullOrEmpty()) return
                // The saved position is set on the player view and on its manager. The current
                // item's file URL is then loaded lazily, and play is started.
                player!!.currentPosition = currentPositionWhenPlaying
                player!!.seekTo(currentPositionWhenPlaying)
                player!!.currentState = StandardGSYVideoPlayer.CURRENT_STATE_PLAYING
                player!!.gsyVideoManager.seekTo(currentPositionWhenPlaying)
                player!!.setUpLazy(adapter.getData()[pos].contFile.url, true, null, null, "")
                player!!.startPlayLogic()
                eventFpContItem = null
            }

        }
    }
    /**
     * Stores the playback position, then pauses comments and video and switches the start button
     * image. A non-null player implies danmakuView was bound in the same firstContData call.
     */
    fun onHidden() {
        if (player != null) {
            currentPositionWhenPlaying = player!!.currentPosition
            Log.i("DDDDSSSVV", "CODE:onHidden=====:$currentPositionWhenPlaying")
            danmakuView!!.pause()
            player!!.currentState = StandardGSYVideoPlayer.CURRENT_STATE_PAUSE
            player!!.startButton.setBackgroundResource(R.drawable.video_click_pause_selector)
            player!!.gsyVideoManager.pause()

        }
    }
    /**
     * Always resumes the comment view. Video restarts unless isUFCBackFlag is set, and the flag is
     * cleared afterwards either way.
     */
    fun onShow() {
        danmakuView?.resume()
        if (player != null) {
            if (!isUFCBackFlag) {
                player!!.gsyVideoManager.start()
                player!!.currentState = StandardGSYVideoPlayer.CURRENT_STATE_PLAYING
                player!!.startButton.setBackgroundResource(R.drawable.video_click_play_selector)
            }
        }
        isUFCBackFlag = false
    }



    /**
     * GSYVideoManager.releaseAllVideos releases playback shared by the whole app, not only this
     * fragment's player. Unregistering matches the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dmpInstance!=null) {
            dmpInstance?.clear()
        }
        GSYVideoManager.releaseAllVideos()
        EventBus.getDefault().unregister(this)
    }
}
