/*
 * Binds a list of FpCont entries into cards. Each card opens on a video player, and a button swaps
 * the video for the poem's title, author, text and translation. onBindViewHolder fills each row's
 * text and icons. It sets visibility from contType, from whether the viewer wrote the entry, from
 * the review state and from the entry type. It forwards taps to the IOnItemClickListener as a
 * child view id plus the position at bind time. setGSYPlayer is called separately with a view
 * holding the player and the reward layout, and plays the entry's file after seeking to the value
 * stored by setPositionWhen. cardRewardEvent wires a reward dialog's four amount buttons and
 * reports the picked amount. The add and set methods change the list without notifying, so callers
 * must refresh the adapter themselves.
 */
package com.dalbenix.fightpoint.source.common.adapter

import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.dalbenix.base.utils.ImageDisplay
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.dfmdm.MDanMView
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.source.common.view.VideoGSYPlayer
import com.dalbenix.fightpoint.view.MSTextView
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener

/**
 * Holds the shared list, the listener, the content type and the saved play position that every
 * bind and player setup reads.
 */
class FpContAdapter : RecyclerView.Adapter<FpContAdapter.ViewHolder>() {

    /**
     * Replaced by reference in setPaperAdapter, so later changes the caller makes to that list
     * show up here directly.
     */
    private var mFpContList = ArrayList<FpCont>()
    protected var mIOnItemClickListener: IOnItemClickListener? = null
    /**
     * Overwritten each time a row is inflated, so it holds the most recently created row, not any
     * particular one.
     */
    protected var mView: View? = null
    var isInit = false
    /**
     * A value of 1 keeps the avatar, nickname, collect, reward and my-release views hidden for
     * every entry. Any other value lets them show for entries written by someone other than the
     * current user.
     */
    var contType = 0 //内容类型
    /**
     * Passed to seekTo in setGSYPlayer. It stays 0 until setPositionWhen stores another value.
     */
    var currentPositionWhenPlaying = 0L
    var videoPlayer: VideoGSYPlayer? = null

    /**
     * Looks up every view of item_poetry once, when the holder is created, so each bind only sets
     * values on fields that are already found.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null until setPreItemView is called. It is read and written only through the two
         * accessors below.
         */
        private var itemPreView: View? = null
        internal var item_poetry_uplinestate_toast: TextView //上线审核结果
        internal var item_poetry_title: TextView //标题
        internal var item_poetry_author: TextView  //作者
        internal var item_poetry_cont: MSTextView //内容
        internal var item_poetry_yiwen: TextView //译文
        internal var item_poetry_yiwen_info: TextView //其他的译文
        internal var item_poetry: ConstraintLayout //整个item
        internal var item_poetry_avatar: ImageView //发布者信息
        internal var item_poetry_nickname: TextView
        internal var item_poetry_collect: TextView //收藏
        internal var item_poetry_cont_check: TextView //查看 视频/内容
        internal var item_poetry_cont_comment: TextView //评论
        internal var item_poetry_cont_like: TextView //赞
        internal var item_poetry_cont_download: ImageView //下载
        internal var item_poetry_cont_my_release: TextView //我的发布
        internal var item_poetry_download_toast: TextView
        internal var item_poetry_reward: ImageView //打赏
        internal var item_poetry_video_danmaku: MDanMView
        internal var item_poetry_video_player: VideoGSYPlayer
        internal var item_poetry_cont_check_line: View
        internal var item_poetry_likenum: TextView //点赞数
        internal var item_poetry_yiwen_bg: ImageView //译文背景

        init {
            item_poetry_uplinestate_toast = itemView.findViewById(R.id.item_poetry_uplinestate_toast)
            item_poetry_title = itemView.findViewById(R.id.item_poetry_title)
            item_poetry_author = itemView.findViewById(R.id.item_poetry_author)
            item_poetry_cont = itemView.findViewById(R.id.item_poetry_cont)
            item_poetry_yiwen = itemView.findViewById(R.id.item_poetry_yiwen)
            item_poetry_yiwen_info = itemView.findViewById(R.id.item_poetry_yiwen_info)
            item_poetry = itemView.findViewById(R.id.item_poetry)
            item_poetry_avatar = itemView.findViewById(R.id.item_poetry_avatar)
            item_poetry_nickname = itemView.findViewById(R.id.item_poetry_nickname)
            item_poetry_collect = itemView.findViewById(R.id.item_poetry_collect)
            item_poetry_cont_check = itemView.findViewById(R.id.item_poetry_cont_check)
            item_poetry_cont_comment = itemView.findViewById(R.id.item_poetry_cont_comment)
            item_poetry_cont_download = itemView.findViewById(R.id.item_poetry_cont_download)
            item_poetry_cont_like = itemView.findViewById(R.id.item_poetry_cont_like)
            item_poetry_cont_my_release = itemView.findViewById(R.id.item_poetry_cont_my_release)
            item_poetry_download_toast = itemView.findViewById(R.id.item_poetry_download_toast)
            item_poetry_reward = itemView.findViewById(R.id.item_poetry_reward)
            item_poetry_video_danmaku = itemView.findViewById(R.id.item_poetry_video_danmaku)
            item_poetry_video_player = itemView.findViewById(R.id.item_poetry_video_player)
            item_poetry_cont_check_line = itemView.findViewById(R.id.item_poetry_cont_check_line)
            item_poetry_likenum = itemView.findViewById(R.id.item_poetry_likenum)
            item_poetry_yiwen_bg = itemView.findViewById(R.id.item_poetry_yiwen_bg)
        }

        fun getPreItemView(): View? {
            return itemPreView
        }

        fun setPreItemView(loadItemView: View) {
            itemPreView = loadItemView
        }
    }

    /**
     * Every view type inflates the same item_poetry layout, because viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mContext = parent.context
        val inflater = LayoutInflater.from(mContext)
        // Inflated against the list, so the root of item_poetry keeps its layout params.
        mView = inflater.inflate(R.layout.item_poetry, parent, false)
        return ViewHolder(mView!!)
    }

    /**
     * Swaps the whole list without a notify call, so the caller must refresh the adapter
     * afterwards.
     */
    fun setPaperAdapter(fpContList: ArrayList<FpCont>) {
        mFpContList = fpContList
    }

    /**
     * The JvmName gives this getter a different JVM name from getData() below, which would
     * otherwise clash with it. Both return the same list.
     */
    val data: ArrayList<FpCont>
        @JvmName("dataList") get() = mFpContList

    fun getData(): ArrayList<FpCont> = mFpContList

    /**
     * Throws if no row has been inflated yet, because of the !! on mView.
     */
    fun getParentView(): View {
        return mView!!
    }

    /**
     * Duplicates are decided by FpCont's equals through contains. A matching entry is skipped and
     * the list is left unchanged.
     */
    fun addData(info: FpCont) {
        if (!mFpContList.contains(info)) {
            mFpContList.add(info)
        }
    }

    /**
     * Example: the list holds [a, b] and the input is [b, c]. containsAll is false, so only c is
     * appended, giving [a, b, c]. An input of [a] changes nothing.
     */
    fun addData(info: ArrayList<FpCont>) {
        // Only the elements not already held are appended, by equals, as with the single add.
        if (!mFpContList.containsAll(info)) {
            mFpContList.addAll(info.filterNot { mFpContList.contains(it) })
        }
    }

    fun isInitSet(isInit: Boolean) {
        this.isInit = isInit
    }

    /**
     * Must be set before rows are bound, because onBindViewHolder attaches click handlers only
     * when a listener is present.
     */
    fun setOnItemClickListener(iEditContentChangeListener: IOnItemClickListener) {
        mIOnItemClickListener = iEditContentChangeListener
    }

    fun setFContType(type: Int) {
        contType = type
    }

    /**
     * Every visibility and text is set again on each bind, so a recycled holder does not keep the
     * previous entry's state. cont and author must be non-null, or the !! throws.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The content line below puts a line break after each 。, so "A。B。" displays as "A。\nB。\n",
        // one sentence per line.
        val fpCont = mFpContList[position]
        //标题
        holder.item_poetry_title.text = fpCont.title
        //作者
        holder.item_poetry_author.text = "作者:" + fpCont.contAuthor
        //内容
        holder.item_poetry_cont.text = fpCont.cont!!.replace("。", "。\n")
        //译文
        holder.item_poetry_yiwen.text = "译文:" + fpCont.translation
        // Lets the content view scroll its own text when the poem is taller than the view.
        holder.item_poetry_cont.movementMethod = ScrollingMovementMethod.getInstance()
        //点赞
        holder.item_poetry_cont_like.text = "点赞:" + fpCont.likeNum
        //评论
        holder.item_poetry_cont_comment.text = "评论:" + fpCont.commentNum
        // Throws if the entry has no author. Later steps read the author's header and objectId
        // too.
        val userNick = fpCont.author!!.userNick
        holder.item_poetry_nickname.text = userNick
        // Fallback avatar, replaced only when the author has a header image.
        var logoUrl = "http://img.example/2020/04/07/be88d0e040f64dbe80164337c9d04442.png"
        if (fpCont.author!!.useHeader != null) {
            logoUrl = fpCont.author!!.useHeader!!.url
        }
        ImageDisplay.display(holder.item_poetry_avatar, logoUrl, 360, R.drawable.icon_poetry_logo)
        // Starts INVISIBLE. It turns VISIBLE only when contType is not 1 and the viewer is logged
        // out or is not the author. Example: contType 0 and the logged-in user wrote the entry, so
        // it stays INVISIBLE and hides the avatar, the nickname and, for live entries, collect,
        // reward and my-release.
        var otherUserVisibility = View.INVISIBLE
        if (contType != 1) {
            //判断是不是本人
            val user = CommonInfo.user
            // A logged-out viewer (user == null) is treated as someone other than the author.
            if (user == null || fpCont.author!!.objectId != user.objectId) {
                if (fpCont.isCollect) {
                    holder.item_poetry_collect.text = "已收藏"
                } else {
                    holder.item_poetry_collect.text = "收藏"
                }
                otherUserVisibility = View.VISIBLE
            }
        }
        // The like icon sits at the left of the like text and shows whether this viewer has liked
        // the entry.
        if (fpCont.isLike) {
            holder.item_poetry_cont_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like, 0, 0, 0)
        } else {
            holder.item_poetry_cont_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_unlike, 0, 0, 0)
        }
        // Avatar and nickname follow otherUserVisibility in every review state, unlike the action
        // buttons, which the review state decides below.
        holder.item_poetry_avatar.visibility = otherUserVisibility
        holder.item_poetry_nickname.visibility = otherUserVisibility
        // Each bind puts the card back in video mode, whatever the holder showed before.
        holder.item_poetry_video_player.visibility = View.VISIBLE
        holder.item_poetry_video_danmaku.visibility = View.VISIBLE
        holder.item_poetry_cont_check.visibility = View.VISIBLE
        holder.item_poetry_cont_check_line.visibility = View.VISIBLE
        // The poetry side is hidden, as the video shows, and the toggle starts again from there.
        holder.item_poetry_title.visibility = View.INVISIBLE
        holder.item_poetry_author.visibility = View.INVISIBLE
        holder.item_poetry_cont.visibility = View.INVISIBLE
        holder.item_poetry_yiwen.visibility = View.INVISIBLE
        holder.item_poetry_yiwen_info.visibility = View.INVISIBLE
        holder.item_poetry_yiwen_bg.visibility = View.INVISIBLE
        holder.item_poetry_cont_check.text = "查看诗词"
        // The toggle flag lives on the data object. Clearing it here keeps it matched with the
        // video mode just set, so the first tap after any rebind shows the poem.
        fpCont.isCheckFlag = false
        //不显示返回按钮
        holder.item_poetry_video_player.backButton.visibility = View.GONE
        // A pending (0) or rejected (2) item hides every action and shows the status toast
        // instead. Only a live item (1) shows comment and like and uses otherUserVisibility for
        // the rest.
        when (fpCont.upLineState) {
            // Any upLineState other than 0, 1 or 2 matches no branch, so these views keep whatever
            // the holder's previous bind left them with.
            0 -> {// 内容上线中
                holder.item_poetry_uplinestate_toast.text = "等待审核..."
                holder.item_poetry_collect.setVisibility(View.INVISIBLE)
                holder.item_poetry_reward.visibility = View.INVISIBLE
                holder.item_poetry_cont_my_release.setVisibility(View.INVISIBLE)
                holder.item_poetry_cont_comment.setVisibility(View.INVISIBLE)
                holder.item_poetry_cont_like.setVisibility(View.INVISIBLE)
                holder.item_poetry_uplinestate_toast.setVisibility(View.VISIBLE)
            }
            1 -> {// 内容上线
                holder.item_poetry_collect.setVisibility(otherUserVisibility)
                holder.item_poetry_reward.visibility = otherUserVisibility
                holder.item_poetry_cont_my_release.setVisibility(otherUserVisibility)
                holder.item_poetry_cont_comment.setVisibility(View.VISIBLE)
                holder.item_poetry_cont_like.setVisibility(View.VISIBLE)
                holder.item_poetry_uplinestate_toast.setVisibility(View.INVISIBLE)
            }
            2 -> {// 审核未通过
                // Kotlin string concatenation turns a null refuseCont into the text "null".
                holder.item_poetry_uplinestate_toast.text = "未通过原由:" + fpCont.refuseCont
                holder.item_poetry_collect.setVisibility(View.INVISIBLE)
                holder.item_poetry_reward.visibility = View.INVISIBLE
                holder.item_poetry_cont_my_release.setVisibility(View.INVISIBLE)
                holder.item_poetry_cont_comment.setVisibility(View.INVISIBLE)
                holder.item_poetry_cont_like.setVisibility(View.INVISIBLE)
                holder.item_poetry_uplinestate_toast.setVisibility(View.VISIBLE)
            }
        }
        // Types 1 and 2 hide the download button and its toast. Other types show them.
        when (fpCont.type) {
            1 -> {
                holder.item_poetry_cont_download.setVisibility(View.INVISIBLE)
                holder.item_poetry_download_toast.setVisibility(View.INVISIBLE)
            }
            2 -> {
                holder.item_poetry_cont_download.setVisibility(View.INVISIBLE)
                holder.item_poetry_download_toast.setVisibility(View.INVISIBLE)
            }
            else -> {
                holder.item_poetry_cont_download.setVisibility(View.VISIBLE)
                holder.item_poetry_download_toast.setVisibility(View.VISIBLE)
            }
        }
        // Every handler below captures the position and holder of this bind. Clicks report
        // position, not a value looked up again at click time.
        if (mIOnItemClickListener != null) {
            //查看 视频/内容
            holder.item_poetry_cont_check.setOnClickListener {
                // isCheckFlag lives on the FpCont and is cleared at bind, with the video shown.
                // While it is false, a tap shows the poetry and pauses playback. The next tap shows
                // the video and starts it again.
                if (fpCont.isCheckFlag) {
                    //显示视频
                    holder.item_poetry_video_danmaku.visibility = View.VISIBLE
                    // Starts the player's GSY video manager again, resuming the playback paused
                    // when the poem was opened.
                    holder.item_poetry_video_player.visibility = View.VISIBLE
                    holder.item_poetry_video_player.gsyVideoManager.start()
                    holder.item_poetry_cont_check_line.visibility = View.INVISIBLE
                    holder.item_poetry_yiwen.visibility = View.INVISIBLE
                    holder.item_poetry_yiwen_info.visibility = View.INVISIBLE
                    holder.item_poetry_cont.visibility = View.INVISIBLE
                    holder.item_poetry_title.visibility = View.INVISIBLE
                    holder.item_poetry_author.visibility = View.INVISIBLE
                    holder.item_poetry_yiwen_bg.visibility = View.INVISIBLE
                    holder.item_poetry_cont_check.text = "查看诗词"
                    fpCont.isCheckFlag = false
                } else {
                    //显示诗词
                    fpCont.isCheckFlag = true
                    // Pauses before hiding the player, so the video does not keep playing unseen
                    // behind the poem.
                    holder.item_poetry_video_player.gsyVideoManager.pause()
                    holder.item_poetry_video_player.visibility = View.INVISIBLE
                    holder.item_poetry_video_danmaku.visibility = View.INVISIBLE
                    holder.item_poetry_cont_check_line.visibility = View.INVISIBLE
                    holder.item_poetry_yiwen.visibility = View.VISIBLE
                    holder.item_poetry_yiwen_info.visibility = View.VISIBLE
                    holder.item_poetry_cont.visibility = View.VISIBLE
                    holder.item_poetry_title.visibility = View.VISIBLE
                    holder.item_poetry_author.visibility = View.VISIBLE
                    holder.item_poetry_yiwen_bg.visibility = View.VISIBLE
                    holder.item_poetry_cont_check.text = "关闭诗词"
                }
            }
            //评论
            holder.item_poetry_cont_comment.setOnClickListener { mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_cont_comment.id, position) }
            //下载
            holder.item_poetry_cont_download.setOnClickListener { mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_cont_download.id, position) }
            //打赏
            holder.item_poetry_reward.setOnClickListener { mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_reward.id, position) }
            //我的发布
            holder.item_poetry_cont_my_release.setOnClickListener { mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_cont_my_release.id, position) }
            //收藏
            holder.item_poetry_collect.setOnClickListener { mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_collect.id, position) }
            //头像
            holder.item_poetry_avatar.setOnClickListener { mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_avatar.id, position) }
            //item全部
            holder.item_poetry.setOnClickListener { mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry.id, position) }
            //item view: itemView is item_poetry itself, so this listener, set last, is the one kept
            holder.itemView.setOnClickListener { mIOnItemClickListener!!.onItemClickListener(holder.itemView, position) }
            //视频
            holder.item_poetry_video_player.setOnClickListener {
                // Reports the player's own id. Taps on its texture container are handled
                // separately in setGSYPlayer.
                mIOnItemClickListener!!.onItemChildClickListener(
                    holder.item_poetry_video_player.id, position
                )
            }
            //点赞
            holder.item_poetry_cont_like.setOnClickListener { mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_cont_like.id, position) }
            //译文
            holder.item_poetry_yiwen_info.setOnClickListener { mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_yiwen_info.id, position) }
        }
    }

    /**
     * Counts the shared list directly, so its size changes as soon as the add or set methods
     * change it.
     */
    override fun getItemCount(): Int {
        return mFpContList.size
    }

    /**
     * 卡片打赏事件
     */
    fun cardRewardEvent(input_cr: View, onRewardCardNum: (cardNum: Int, rootView: View) -> Unit) {
        // No button is highlighted at first, yet the amount starts at 10, so confirming without a
        // pick reports 10.
        var currNum = 10 //货币单位变化 10 50 200 500
        // Each view is found as View and cast. A view with one of these ids that is not a TextView
        // throws ClassCastException here.
        val rewardNumOne = input_cr.findViewById<View>(R.id.dialog_card_reward_num_one) as TextView
        val rewardNumTwo = input_cr.findViewById<View>(R.id.dialog_card_reward_num_two) as TextView
        val rewardNumThree = input_cr.findViewById<View>(R.id.dialog_card_reward_num_three) as TextView
        val gaveNumFour = input_cr.findViewById<View>(R.id.dialog_card_gave_num_four) as TextView
        // Only needs to be clickable, so it is kept as a plain View.
        val rewardButton = input_cr.findViewById<View>(R.id.dialog_card_reward)
        // Each of the four handlers marks its own button selected and the other three unselected,
        // so only one shows as picked. The last tap before confirming sets the amount.
        rewardNumOne.setOnClickListener {
            rewardNumOne.setBackgroundResource(R.drawable.icon_poetry_card_num_selected)
            rewardNumTwo.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            rewardNumThree.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            gaveNumFour.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            currNum = 10
        }
        rewardNumTwo.setOnClickListener {
            rewardNumOne.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            rewardNumTwo.setBackgroundResource(R.drawable.icon_poetry_card_num_selected)
            rewardNumThree.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            gaveNumFour.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            currNum = 50
        }
        rewardNumThree.setOnClickListener {
            rewardNumOne.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            rewardNumTwo.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            rewardNumThree.setBackgroundResource(R.drawable.icon_poetry_card_num_selected)
            gaveNumFour.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            currNum = 200
        }
        gaveNumFour.setOnClickListener {
            rewardNumOne.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            rewardNumTwo.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            rewardNumThree.setBackgroundResource(R.drawable.icon_poetry_card_num_unselected)
            gaveNumFour.setBackgroundResource(R.drawable.icon_poetry_card_num_selected)
            currNum = 500
        }
        //确认打赏
        rewardButton.setOnClickListener { onRewardCardNum(currNum, input_cr) }
    }

    /**
     * Calling this with no argument resets the stored position to 0.
     */
    fun setPositionWhen(currentPositionWhenPlaying: Long = 0L) {
        this.currentPositionWhenPlaying = currentPositionWhenPlaying
    }

    //设置播放器
    fun setGSYPlayer(view: View, position: Int) {
        // The view passed in must contain both the reward layout and the player. position indexes
        // the shared list and throws if it is out of range.
        val rewardLayout: ConstraintLayout = view.findViewById(R.id.dialog_card_reward_layout)
        val player: VideoGSYPlayer = view.findViewById(R.id.item_poetry_video_player)
        val fpCont = mFpContList[position]
        //设置播放器控件
        player.currentTimeTextView.visibility = View.GONE
        player.totalTimeTextView.visibility = View.GONE
        player.titleTextView.visibility = View.GONE
        player.fullscreenButton.visibility = View.GONE
        player.progressBar.visibility = View.GONE
        //设置点击原来界面的监听
        player.textureViewContainer.setOnClickListener {
            rewardLayout.visibility = View.GONE
            if (player.currentState == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING) {//播放状态下的监听
                player.currentState = StandardGSYVideoPlayer.CURRENT_STATE_PAUSE
                player.startButton.setBackgroundResource(R.drawable.video_click_pause_selector)
                player.gsyVideoManager.pause()
            } else if (player.currentState == StandardGSYVideoPlayer.CURRENT_STATE_PAUSE) {//暂停状态下的监听
                player.currentState = StandardGSYVideoPlayer.CURRENT_STATE_PLAYING
                player.startButton.setBackgroundResource(R.drawable.video_click_play_selector)
                player.gsyVideoManager.start()
            }
        }
        // Runs before the player's style and URL are set.
        player.hideSmallVideo()
        //显示样式
        GSYVideoType.setShowType(1)
        // Throws if the entry has no content file. The file's URL is what the player loads.
        val url = fpCont.contFile!!.url
        //设置url  播放，缓存, title 标题
        player.setUpLazy(url, true, null, null, "")
        //增加旋转播放
        player.setRotateViewAuto(true)
        //是否可以滑动调整
        player.setIsTouchWiget(false)
        // Orientation and fullscreen options are set before startPlayLogic, so the playback
        // started below runs with them.
        player.setLockLand(true) //控制是否横屏
        player.setShowFullAnimation(true)
        player.setNeedLockFull(true) //控制全屏
        //不滑动
        player.setIsTouchWigetFull(false)
        // Stores the list position on the player, the same position used to look up fpCont.
        player.setPlayPosition(position) //设置播放位置
        player.setReleaseWhenLossAudio(false) //在失去音频焦点后不要释放掉视频。
        // Runs before startPlayLogic and uses the value last stored by setPositionWhen, 0 if none.
        player.seekTo(currentPositionWhenPlaying)
        //开始播放
        player.startPlayLogic()
        //事件监听
        player.setVideoAllCallBack(object : GSYSampleCallBack() {
            // This override and the two fullscreen ones only call super and add no behavior.
            override fun onPrepared(url: String?, vararg objects: Any) {
                super.onPrepared(url, *objects)
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
            }

            override fun onEnterFullscreen(url: String?, vararg objects: Any) {
                super.onEnterFullscreen(url, *objects)
            }

            // Calling startPlayLogic again when a video finishes makes it loop until the player is
            // released or replaced.
            override fun onAutoComplete(url: String?, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
                player.startPlayLogic()
            }
        })
    }
}
