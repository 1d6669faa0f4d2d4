/*
 * Runs a looping comment ticker over a danmaku view. A single shared presenter keeps a list of
 * FpComment items and shows them one at a time as right-to-left scrolling items. Call initDanMu
 * first: it builds the DanmakuContext and prepares the view, which starts itself once it reports
 * prepared. reqDanmakus then fills or extends the list. From there, each item that appears on
 * screen makes danmakuShown post a step message, and the handler moves itemIndex on and adds the
 * next item. Clicks are reported through IDMData, itemRefresh redraws the last clicked item, and
 * clear releases the view so initDanMu must run again.
 */
package com.dalbenix.fightpoint.dfmdm

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.util.Log

import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.common.FpComment
import com.dalbenix.fightpoint.source.common.presenter.CenteredImageSpan
import com.dalbenix.fightpoint.util.Utils

import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock

import master.flame.danmaku.controller.IDanmakuView
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

/**
 * Only loadFinish of the listener is implemented, as a no-op. The presenter registers itself as
 * that listener in prepared().
 */
class DanMuPresenter : MCDrawTask.MSTCSListener {
    /**
     * 获取弹幕回调接口
     */
    interface IDMData {
        /**
         * Called from onDanmakuClick with the tapped item's comment, and only when its objectId is
         * not null.
         */
        fun onDanMuInfo(danMuInfo: FpComment)
    }

    /**
     * 弹幕对象
     */
    private inner class DanmakuTag {
        var danMuInfo: FpComment? = null
    }

    private var mActivity: Activity? = null
    /**
     * 获取弹幕view
     */
    private var mDanmakuView: MDanMView? = null
    private var mDrawable: Drawable? = null
    private var mDanmakuContext: DanmakuContext? = null
    private var showDanmaku: Boolean = false
    /**
     * Comments in display order. After every change each item's position is renumbered to its
     * index, and the handler relies on position matching index to step through.
     */
    private var mDanMs: ArrayList<FpComment> = ArrayList()
    /**
     * Holds the list passed to a type 2 reqDanmakus call, and only its first item is inserted. It
     * is the caller's own list object, so the clear() in loadDanmaShowTextAndImage empties the
     * caller's list too.
     */
    private var mDanMsTemp: ArrayList<FpComment> = ArrayList()
    private var showDanmakuCount = 0
    /**
     * Passed to setCacheStuffer in initDanmaku. It draws no stroke and no background.
     */
    private var mBackgroundCacheStuffer = BackgroundCacheStuffer()
    private var delayTime = 0L
    private var danmakuParser: BaseDanmakuParser
    /**
     * Proxy handed to setCacheStuffer. Both hooks do nothing, so no per-item resources are
     * prepared or freed.
     */
    private val mCacheStufferAdapter = object : BaseCacheStuffer.Proxy() {
        private var mDrawable: Drawable? = null
        override fun prepareDrawing(danmaku: BaseDanmaku, fromWorkerThread: Boolean) {
            if (danmaku.text is Spanned) {

            }
        }

        override fun releaseResource(danmaku: BaseDanmaku) {
        }
    }
    /**
     * The item the user last clicked, set by onDanmakuClick. itemRefresh rewrites its text and
     * redraws it.
     */
    var latestDanM: BaseDanmaku? = null

    init {
        // The parser returns an empty collection, so the view starts with no items and everything
        // shown comes from addDanmaku.
        this.danmakuParser = object : BaseDanmakuParser() {
            override fun parse(): IDanmakus {
                return Danmakus()
            }
        }
    }

    /**
     * 暴露接口设置事件
     */
    fun setIDMData(iDMData: IDMData) {
        // Stored in the companion, so it survives clear() and is shared by every DanMuPresenter.
        mIDMData = iDMData
    }

    /**
     * for memory release
     */
    fun clear() {
        // Releases the view and drops the activity, drawable and context. The companion's listener
        // and instance stay, so initDanMu must run again before anything is shown.
        if (mDanmakuView != null) {
            // dont forget release!
            mDanmakuView!!.release()
            mDanmakuView = null
        }
        mActivity = null
        mDrawable = null
        mDanmakuContext = null
        isAddDanMFlag = false
        showDanmaku = false
        mDanMs.clear()
        showDanmakuCount = 0
        delayTime = 0
        // Drops pending what 0 step messages so the chain does not continue over the emptied list.
        handler.removeMessages(0)
        handler.removeCallbacksAndMessages(0)
    }

    /**
     * Only stores the flag. prepared() and the page branch of reqDanmakus also set it to true.
     */
    fun showDMFlag(showFlag: Boolean) {
        this.showDanmaku = showFlag
    }

    /**
     * 创建任务线程
     */
    var lockAddDanM: ReentrantLock
    var exec: ExecutorService
    private var mThread: Thread

    init {
        // The cached pool runs mThread whenever the handler receives a message with what == -1.
        lockAddDanM = ReentrantLock()
        exec = Executors.newCachedThreadPool()
        mThread = Thread {
        }
    }

    var showDanmaF = true

    var showDanmaCount = 0

    /**
     * Must be called with a live activity and view before reqDanmakus, because initDanmaku and the
     * reset path dereference the view with !!.
     */
    fun initDanMu(activity: Activity, danmakuView: MDanMView) {
        mActivity = activity
        mDanmakuView = danmakuView
        initDanmaku()
    }

    /**
     * Index in mDanMs of the comment the chain most recently loaded.
     */
    var itemIndex: Int = 0
    /**
     * Index where a type 2 insert was placed. danmakuShown compares each shown item's position
     * against it to end insert mode.
     */
    var addIndex = 0
    var addDanMCount = 0

    /**
     * 加载弹幕
     */
    fun loadDanmaShowTextAndImage(danMuInfo: FpComment, isSend: Boolean) {
        try {
            // Does nothing until initDanMu has set the context, activity and view, and again after
            // clear().
            if (this.mDanmakuContext == null
                    || mActivity == null
                    || this.mDanmakuView == null
            ) {
                return;
            }

            DanmakuTag()

            val danmaku: BaseDanmaku = mDanmakuContext!!.mDanmakuFactory.createDanmaku(
                BaseDanmaku.TYPE_SCROLL_RL
            ) // 滚动弹幕
            // The comment is kept as the tag so callbacks can read its position and content back
            // from the shown item.
            danmaku.setTag(danMuInfo);
            val mSpannableStringBuilder = SpannableStringBuilder()
            mSpannableStringBuilder.append("        ").append(danMuInfo.cont);
            // Scheduled 500 ms ahead of the view's current time.
            danmaku.time = mDanmakuView!!.getCurrentTime() + 500
            danmaku.text = mSpannableStringBuilder

            danmaku.padding = Utils.getPx(mActivity, R.dimen.size4)
            danmaku.textSize = 1.0f * Utils.getPx(
                mActivity, R.dimen.size30
            )
            // This second assignment replaces the size30 value, so items from this method use
            // size32.
            danmaku.textSize = 1.0f * Utils.getPx(
                mActivity, R.dimen.size32
            )
            danmaku.textColor = Color.parseColor("#ffffff")
            danmaku.textShadowColor = Color.parseColor("#bc000000")
            mDanmakuView!!.addDanmaku(danmaku)

            mDanMsTemp.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 循环事件
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // what 0 is the step message sent by danmakuShown and by type 2 reqDanmakus. -1 only
            // starts mThread on the pool.
            if (msg.what != -1) {
                try {
                    Log.i(
                        "DDDSSSDADABC", "DDD::==loadDanma=:itemIndex:" +
                                itemIndex
                    )
                    Log.i(
                        "DDDSSSDADABC", "DDD::==loadDanma=:mDanMs-size:" +
                                mDanMs.size
                    )
                    // Stops at the last item. For example, with 5 items and itemIndex 4 nothing is
                    // loaded and no further step follows, so the chain halts.
                    if (itemIndex < mDanMs.size - 1) {
                        itemIndex++;

                        // If the item's position disagrees with its new index, the chain jumps
                        // straight to the last item instead.
                        if (itemIndex == mDanMs.get(itemIndex).position) {
                            itemIndex = mDanMs.get(itemIndex).position
                            Log.i(
                                "DDDSSSDADABC", "DDD:ds:==loadDanma=:in:" +
                                        CommonUtil.gson.toJson(
                                            mDanMs.get(itemIndex)
                                        )
                            )
                        } else {
                            itemIndex = mDanMs.size - 1
                            Log.i(
                                "DDDSSSDADABC", "DDD:ds:==loadDanma=:out:" +
                                        CommonUtil.gson.toJson(
                                            mDanMs.get(itemIndex)
                                        )
                            )
                        }

                        // Once this item appears on screen, danmakuShown sends the next step,
                        // which keeps the loop going.
                        loadDanmaShowTextAndImage(mDanMs.get(itemIndex), isAddDanMFlag);
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                exec.execute(mThread)
            }
        }
    }

    /**
     * Unlike loadDanmaShowTextAndImage, this uses one leading space, size30 text, size10 padding,
     * a white shadow and a start only 8 ms ahead. It also leaves mDanMsTemp untouched.
     */
    fun addDanmaShowTextAndImage(mDanM: FpComment, isSend: Boolean) {
        if (this.mDanmakuContext == null
            || mActivity == null
            || this.mDanmakuView == null
        ) {
            return;
        }
        val danmaku: BaseDanmaku = mDanmakuContext!!.mDanmakuFactory.createDanmaku(
            BaseDanmaku.TYPE_SCROLL_RL
        ) // 滚动弹幕
        danmaku.setTag(mDanM)
        danmaku.time = mDanmakuView!!.getCurrentTime() + 8
        val mSpannableStringBuilder = SpannableStringBuilder()
        mSpannableStringBuilder.append(" ").append(mDanM.cont)
        danmaku.text = mSpannableStringBuilder

        danmaku.padding = Utils.getPx(mActivity, R.dimen.size10)
        danmaku.textSize = 1.0f * Utils.getPx(
            mActivity, R.dimen.size30
        )
        danmaku.textColor = Color.parseColor("#ffffff")
        danmaku.textShadowColor = Color.parseColor("#ffffff")
        mDanmakuView!!.addDanmaku(danmaku)
        try {
            // Blocks the calling thread for 500 ms after each add. On the UI thread this would
            // stall drawing and input for that time.
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * 获取屏幕正在显示的弹幕
     *
     * @return boolean 是否没有显示的弹幕
     */
    fun danMNone(): Boolean {
        // Returns true only when the view exists and reports a non-null, empty visible list. A
        // missing view, a null list or an exception all give false.
        try {
            if (this.mDanmakuView != null) {
                if (null != this.mDanmakuView!!.getCurrentVisibleDanmakus()) {
                    return this.mDanmakuView!!.getCurrentVisibleDanmakus()!!.isEmpty()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 初始化加载弹幕
     * @param danMs ArrayList<FpComment>
     */
    fun reqDanmakus(danMs: ArrayList<FpComment>, type: Int, mDanMNum: Int) {
        // Type 2 inserts the first comment of danMs just after the current item and enters insert
        // mode. Any other type loads a page, resetting everything first when mDanMNum is 0.
        if (type == 2) {

            this.mDanMsTemp = danMs;
            // While this flag is set, danmakuShown sends no steps, so the chain waits for the
            // inserted item.
            isAddDanMFlag = true;

            this.addIndex = (itemIndex + 1);

            // Example: with 5 items and itemIndex 2, 3 <= 3, so the comment goes in at index 3 and
            // addIndex is 3. With itemIndex 3 or 4 it is appended at the end instead.
            if (itemIndex + 1 <= this.mDanMs.size - 2) {
                this.mDanMs.add(itemIndex + 1, mDanMsTemp[0]);
            } else {
                this.mDanMs.add(mDanMsTemp[0]);
            }

            // Renumbering lines the inserted item and everything after it up with their new
            // indexes. The step 1200 ms later moves itemIndex to the next index and loads the item
            // there.
            if (this.mDanMs.size > 1) {

                Log.i(
                    "DDDSSSDADABC", "DDD:ds:==loadDanma=:00in:" +
                            CommonUtil.gson.toJson(
                                mDanMs.get(itemIndex)
                            )
                )

                val size = mDanMs.size - 1
                if (size >= 0) {
                   for (i in 0..size) {
                        val todo = mDanMs[i];
                        todo.position = i;
                        mDanMs[i] = todo;
                        if (i == size) break
                    }
                }

                var message = Message.obtain();
                message.what = 0;
                handler.sendMessageDelayed(message, 1200);

            } else {
                // With only one item in the list, it is shown at once at itemIndex and no step
                // message is sent.
                loadDanmaShowTextAndImage(mDanMs.get(itemIndex), isAddDanMFlag);
            }

        } else {
            // mDanMNum 0 marks the first page. The index, the list, the view's items and pending
            // steps are reset before the new items are added.
            if (mDanMNum == 0) {
                itemIndex = 0

                mDanMs.clear()

                // Pauses the view, removes queued and on-screen items, renders the empty frame,
                // then resumes.
                mDanmakuView!!.pause();
                mDanmakuView!!.removeAllDanmakus(false);
                mDanmakuView!!.clearDanmakusOnScreen();
                mDanmakuView!!.forceRender();
                mDanmakuView!!.resume();

                handler.removeMessages(0)
                handler.removeCallbacksAndMessages(0)
            }

            // Only the items not already held are appended.
            if (!this.mDanMs.containsAll(danMs)) {
                // Duplicates are detected with contains, so they follow FpComment's equals. Each
                // check scans the whole list.
                this.mDanMs.addAll(danMs.filter { !this.mDanMs.contains(it) });
            }

            // Renumbering and the first load run on the handler's thread, after this call; the
            // handler chain then picks up from index 0.
            handler.post {
                val size = mDanMs.size - 1
                if (size >= 0) {
                    for (i in 0..size) {
                        val todo = mDanMs[i];
                        todo.position = i;
                        mDanMs[i] = todo;
                        if (i == size) break
                    }
                }

                if (mDanMNum != 0) {
                    // An appended page is reached by the chain already running.
                } else if (mDanMs.size > 0) {
                    itemIndex = 0;
                    loadDanmaShowTextAndImage(mDanMs.get(itemIndex), false);
                } else {
                    // With an empty first page, a placeholder comment is shown in place of a list
                    // item.
                    var danMuInfo: FpComment = FpComment()
                    danMuInfo.cont = "还没有评论哦，快来试试吧~"
                    loadDanmaShowTextAndImage(danMuInfo, false);
                }

                showDanmaku = true;
            }
        }
    }

    /**
     * 更新弹幕对象
     */
    fun itemRefresh(danMuInfo: FpComment) {
        // If danMuInfo is not in the list, indexOf returns -1 and set throws. The empty catch then
        // ends the method, so commentNum is already incremented but the clicked item is not
        // redrawn.
        try {
            danMuInfo.commentNum++
            mDanMs.set(mDanMs.indexOf(danMuInfo), danMuInfo);
            if (this.latestDanM != null) {
                // Rebuilds the clicked item's text from its tag with seven leading spaces.
                // invalidateDanmaku then makes the view redraw it.
                var latestDanMTag = this.latestDanM!!.tag as FpComment
                val mSpannableStringBuilder = SpannableStringBuilder()
                mSpannableStringBuilder.append("       ").append(latestDanMTag.cont);
                this.latestDanM!!.text = mSpannableStringBuilder;
                if (this.mDanmakuView != null) {
                    mDanmakuView!!.invalidateDanmaku(this.latestDanM!!, false)
                }
            }
        } catch (exception: Exception) {

        }
    }

    /**
     * 初始化弹幕
     *
     */
    private fun initDanmaku() {
        val maxLinesPair = HashMap<Int, Int>()
        // Scrolling items are limited to 3 lines. Both scrolling and top-fixed items are kept from
        // overlapping.
        maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 3 // 滚动弹幕最大显示行数

        // 设置是否禁止重叠
        val overlappingEnablePair = HashMap<Int, Boolean>()
        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true
        overlappingEnablePair[BaseDanmaku.TYPE_FIX_TOP] = true
        mDanmakuContext = DanmakuContext.create()

        // Sets style 0, no duplicate merging, scroll speed factor 1.3 and text scale 1.2.
        // mActivity must already be set for the margin lookup.
        mDanmakuContext!!.setDanmakuStyle(0).setDuplicateMergingEnabled(false)
            .setScrollSpeedFactor(1.3f).setScaleTextSize(1.2f).setCacheStuffer(
                mBackgroundCacheStuffer,
                mCacheStufferAdapter
            ) // 图文混排使用SpannedCacheStuffer
            .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair)
            .setDanmakuMargin(Utils.getPx(mActivity, R.dimen.size4))
        mDanmakuView!!.enableDanmakuDrawingCache(true) // 开启弹幕缓存

        // prepared() is called back after this and starts the view.
        mDanmakuView!!.prepare(danmakuParser, mDanmakuContext)
        mDanmakuView!!.setCallback(object : MDrawHandler.Callback {
            override fun danmakuShown(danmaku: BaseDanmaku?) {
                // Ends insert mode once the item at addIndex is itself shown. The !! and the cast
                // require every shown item to carry an FpComment tag.
                if (addIndex == (danmaku!!.tag as FpComment).position) {
                    isAddDanMFlag = false
                }
                if (isAddDanMFlag) {
                    return;
                }

                // The handler takes the next step 400 ms after each item appears.
                var message = Message.obtain();
                message.what = 0;
                handler.sendMessageDelayed(message, 400);
            }

            override fun updateTimer(timer: DanmakuTimer?) {
            }

            override fun drawingFinished() {
            }

            override fun prepared() {
                showDanmaku = true
                mDanmakuView!!.start()
                mDanmakuView!!.setMSTCSListener(this@DanMuPresenter);
            }

            override fun onDanmakuAdd(danmaku: BaseDanmaku?) {
            }
        })
        mDanmakuView!!.setOnDanmakuClickListener(object :
            IDanmakuView.OnDanmakuClickListener {
            override fun onDanmakuLongClick(danmakus: IDanmakus?): Boolean {
                return false
            }

            override fun onViewClick(view: IDanmakuView?): Boolean {
                return false
            }

            override fun onDanmakuClick(danmakus: IDanmakus?): Boolean {
                // Takes the last of the clicked items and keeps it for itemRefresh. The returned
                // value is true whenever this line succeeds.
                latestDanM = danmakus!!.last()
                var danMuInfo = latestDanM!!.tag as FpComment
                if (mIDMData != null) {
                    if (danMuInfo.objectId != null) {
                        mIDMData!!.onDanMuInfo(danMuInfo)
                    }
                }
                return latestDanM != null
            }

        })
    }

    private fun generateSomeDanmaku() {
        // 可以通过mDanmakuView.addDanmaku(danmaku)添加一条弹幕
        Thread {
            while (showDanmaF) {
                var danMuInfo: FpComment = FpComment()
                danMuInfo.cont = "我是弹幕啊啊啊" + showDanmaCount
                addDanmaShowTextAndImage(
                    danMuInfo,
                    false
                )
                val delay = Random().nextInt(500)
                try {
                    Thread.sleep(delay.toLong())
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                showDanmaCount++
                if (showDanmaCount >= 300) {
                    showDanmaF = false
                }
            }
        }.start()


    }


    private fun createSpannable(): SpannableStringBuilder {
        mDrawable!!.setBounds(
            0,
            0,
            Utils.getPx(mActivity, R.dimen.size28),
            Utils.getPx(mActivity, R.dimen.size40)
        )
        val spannableStringBuilder =
            SpannableStringBuilder("bitmap")
        val span =
            CenteredImageSpan(mDrawable!!)
        spannableStringBuilder.setSpan(
            span,
            0,
            "bitmap".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Draws spanned text through MSpannedCacheStuffer with stroke and background drawing turned
     * off.
     */
    private inner class BackgroundCacheStuffer : MSpannedCacheStuffer() {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        internal val paint = Paint()
        override fun measure(danmaku: BaseDanmaku, paint: TextPaint, fromWorkerThread: Boolean) {
            super.measure(danmaku, paint, fromWorkerThread)
        }

        override fun drawStroke(
            danmaku: BaseDanmaku,
            lineText: String,
            canvas: Canvas,
            left: Float,
            top: Float,
            paint: Paint
        ) { // 禁用描边绘制
        }

        override fun drawBackground(danmaku: BaseDanmaku, canvas: Canvas, left: Float, top: Float) {
            // No background is painted. The item and canvas are only stored in the companion's
            // static fields, and each draw call overwrites them.
            DanMuPresenter.danmaku = danmaku
            DanMuPresenter.canvas = canvas
        }

    }

    override fun loadFinish() {

    }

    /**
     * 引用内部伴生对象赋值
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var dMPInstance: DMPInstance = DMPInstance()
        var danmaku: BaseDanmaku? = null
        var canvas: Canvas? = null

        /**
         * Shared static flag: set by type 2 reqDanmakus, cleared by danmakuShown and by clear().
         */
        var isAddDanMFlag = false;

        /**
         * 获取弹幕Data
         */
        private var mIDMData: IDMData? = null

        /**
         * Created when the companion is first loaded. The presenter builds its Handler in its
         * constructor, so that first load must happen on a thread with a Looper.
         */
        @SuppressLint("StaticFieldLeak")
        private var dmpInstance = DanMuPresenter()
        /**
         * Always returns the same presenter, since DMPInstance only hands back dmpInstance.
         */
        fun instance(): DanMuPresenter {
            return dMPInstance.instance()
        }

        private class DMPInstance {
            fun instance(): DanMuPresenter {
                return dmpInstance
            }
        }
    }
}
