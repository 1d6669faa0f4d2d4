/*
 * Shows a list of FpCard records from Bmob for one user, whose User is passed as JSON in the
 * fragment arguments, and lets the viewer claim a card's cardNum for the current user. initView
 * parses the arguments, sends the first query, then attaches the adapter and the refresh and
 * load-more listeners. Each later load goes through onRetry, which parses the JSON again and calls
 * getFpCardData. Paging is keyed on time: lastTime holds the createdAt of the oldest row received,
 * and page only decides whether results replace or extend the list. A claim first saves the card
 * as received and then adds its cards to the current user; if the user save fails, the card is
 * saved as unclaimed again.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.datatype.BmobDate
import cn.bmob.v3.datatype.BmobPointer
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.UpdateListener

import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dalbenix.base.base.NBaseMVPFragment
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCard
import com.dalbenix.fightpoint.entity.common.PoetryInfo
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.adapter.MineFpCardAdapter
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener

import kotlinx.android.synthetic.main.fragment_list.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class UserFpCardFragment : NBaseMVPFragment<MainPresenter, MainAbstractView.PoetryView>(), MainAbstractView.PoetryView {
    /**
     * Either FPCONT_OTHER or FPCONT_MINE, read from "contType"; it picks which pointer column
     * getFpCardData filters on.
     */
    private var type = 0

    /**
     * User JSON read from "dataJson". It is kept as text and parsed again on every load.
     */
    private lateinit var loadData: String

    var user: User? = null

    /**
     * Set when a claim starts. It is cleared when the user save succeeds and again at the start of
     * each query.
     */
    private var isSubscribe = false

    private val adapter: MineFpCardAdapter = MineFpCardAdapter()

    /**
     * The createdAt text of the oldest card shown, in the form "yyyy-MM-dd HH:mm:ss". Empty means
     * the next query has no time bound.
     */
    var lastTime = ""

    companion object {
        const val FPCONT_OTHER = 0 // 好友的信息
        const val FPCONT_MINE = 1  // 自己的信息

        /**
         * initView reads both arguments, so dataListJson must parse as a User or the fragment
         * throws when its view is set up.
         */
        fun newInstance(type: Int, dataListJson: String): UserFpCardFragment {
            val fragment = UserFpCardFragment()
            val bundle = Bundle()
            bundle.putInt("contType", type)
            bundle.putString("dataJson", dataListJson)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun setAdapterListener(adapter: MineFpCardAdapter) {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) { // 下拉刷新,清除数据
                // Clearing lastTime removes the time bound, and page 1 makes the result replace
                // the list.
                page = 1
                lastTime = ""
                onRetry()
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) { // 上拉加载
                // Which rows come next depends on lastTime. page only switches the callback from
                // replace to append.
                page++
                onRetry()
            }
        })

        adapter.setOnItemClickListener(object : IOnItemClickListener {
            override fun onItemChildClickListener(type: Int, position: Int) {
                val item = adapter.data[position]
                // Here type is the clicked child view's id, which shadows the field of the same
                // name.
                if (type == R.id.item_card_receive) {
                    if (!isSubscribe) {
                        isSubscribe = true
                    }

                    // The row's label is found by the clicked id, so it can be changed once both
                    // saves succeed.
                    val itemView = common_recyclerView.layoutManager!!.findViewByPosition(position)!!
                    val tv = itemView.findViewById<View>(type) as TextView
                    val oUser: User = BmobUser.getCurrentUser(User::class.java)

                    onShowLoading()
                    // The card is saved as received before the user is credited. If this save
                    // fails, the user record is never touched.
                    item.cardReceive = 1
                    item.update(object : UpdateListener() {
                        override fun done(e: BmobException?) {
                            if (e == null) {
                                // For example, a user holding 5 cards who claims a card worth 3 is
                                // saved with 8.
                                oUser.cardNum = oUser.cardNum + item.cardNum
                                oUser.update(object : UpdateListener() {
                                    override fun done(e: BmobException?) {
                                        dialogDismiss()
                                        if (e == null) {
                                            isSubscribe = false
                                            // The shared CommonInfo.user is replaced so that code
                                            // reading it sees the new card count.
                                            CommonInfo.user = oUser
                                            tv.text = "已领取"
                                            // As on a claimed row's bind: no listener, so it is claimed once.
                                            tv.setOnClickListener(null)
                                            tv.setBackgroundResource(R.drawable.icon_poetry_cont_switch_bg)
                                            ToastUtils.showLong("领取成功~")
                                        } else {
                                            // The cards never reached the user, so the card is
                                            // unclaimed again.
                                            item.cardReceive = 0
                                            item.update(object : UpdateListener() {
                                                override fun done(e: BmobException?) {
                                                }
                                            })
                                            ToastUtils.showLong("领取失败!")
                                            // Code 9016 gets the no-network message. Any other
                                            // code is logged with its message.
                                            if (e.errorCode != 9016) {
                                                Log.i("DDDDSSSVV", "CODE:user:" + e.message)
                                                ToastUtils.showLong("领取失败")
                                            } else {
                                                ToastUtils.showLong("无网络连接，请检查您的手机网络。") // 用户的网络没有连接上，
                                            }
                                        }
                                    }
                                })
                            } else {
                                dialogDismiss()
                                ToastUtils.showLong("领取失败!")
                                if (e.errorCode != 9016) {
                                    Log.i("DDDDSSSVV", "CODE:item:" + e.message)
                                    ToastUtils.showLong("领取失败")
                                } else {
                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。") // 用户的网络没有连接上，
                                }
                            }
                        }
                    })
                }

            }

            override fun onItemClickListener(v: View, position: Int) {
            }
        })
    }

    private fun getFpCardData(user: User) {
        isSubscribe = false

        val query = BmobQuery<FpCard>()
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")  // 解析字符串
        try {
            // An empty or malformed lastTime makes parse throw. The catch then leaves the query
            // with no time bound, so it returns the newest cards.
            val date: Date = fmt.parse(lastTime)!!
            Log.i("0414", date.toString())
            // createdAt holds whole seconds, so the bound one second earlier leaves out the oldest
            // card already shown.
            query.addWhereLessThanOrEqualTo("createdAt", BmobDate(Date(date.time - 1000)))
        } catch (e: Exception) {
        }
        // OTHER lists cards whose user is the given user and includes oUser. MINE lists cards
        // whose oUser is the given user and includes user. Each tells the adapter 1 or 0 in turn.
        // Any other type value adds no filter.
        when (type) {
            FPCONT_OTHER -> {
                adapter.setFContType(1)
                query.addWhereEqualTo("user", BmobPointer(user))
                query.include("oUser")
            }
            FPCONT_MINE -> {
                adapter.setFContType(0)
                query.addWhereEqualTo("oUser", BmobPointer(user))
                query.include("user")
            }
        }

        // At most 100 rows, newest first. Because the order is descending, the last row is the
        // oldest, and that row feeds lastTime.
        query.setLimit(100)
            .order("-createdAt")

        query.findObjects(object : FindListener<FpCard>() {
            override fun done(fpConts: MutableList<FpCard>?, e: BmobException?) {
                if (e == null) {
                    // Both finish calls run on success and on error, so neither spinner is left
                    // running.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()

                    // fpConts is assumed to be non-null whenever e is null.
                    val list: ArrayList<FpCard> = ArrayList(fpConts!!)
                    Log.i("DDDDSSSVV", "CODE:fpConts:" + CommonUtil.gson.toJson(list))
                    // The first page replaces the rows and scrolls to the top. Later pages are
                    // appended, and the list scrolls to the last row.
                    if (page == 1) {
                        adapter.setPaperAdapter(list)
                        common_recyclerView.scrollToPosition(0)
                    } else {
                        adapter.addData(list)
                        common_recyclerView.scrollToPosition(adapter.data.size - 1)
                    }

                    // The empty view depends on the adapter's total rows after the update. So an
                    // empty load-more keeps the earlier rows visible.
                    if (adapter.data.size <= 0) {
                        common_recyclerView.visibility = View.INVISIBLE
                        card_callback_datanone.visibility = View.VISIBLE
                    } else {
                        common_recyclerView.visibility = View.VISIBLE
                        card_callback_datanone.visibility = View.GONE
                    }

                    // lastTime moves only when rows came back. An empty page keeps the old bound,
                    // so loading more again sends the same query.
                    if (list.isNotEmpty()) {
                        lastTime = list[list.size - 1].createdAt
                    }
                } else {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // Codes 9016, 9004 and 9019 each show their own toast. Any other code is only
                    // logged.
                    when (e.errorCode) {
                        9016 -> {
                            ToastUtils.showLong("无网络连接，请检查您的手机网络。")  // 用户的网络没有连接上，

                        }
                        9004 -> {
                            ToastUtils.showLong("文件上传失败")

                        }
                        9019 -> {
                            ToastUtils.showLong("格式不正确")

                        }
                        else -> {
                            Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)

                        }
                    }
                }
            }
        })
    }

    override fun initPresenter() {
        presenter = MainPresenter()
    }

    override fun initView() {
        // The !! throws if the fragment was created without arguments.
        type = arguments?.getInt("contType")!!
        loadData = arguments?.getString("dataJson") ?: ""

        var user: User?
        try {
            user = CommonUtil.gson.fromJson(loadData, User::class.java)
        } catch (e: Exception) {
            user = null
        }
        // If the JSON is empty or can't be parsed, user is null and initView throws.
        if (user == null) throw NullPointerException()

        Log.i("DDDDSSSVV", "DDD:loadDataddddddddd:" + loadData)

        // The request is sent before the adapter is attached. Its callback fills the adapter that
        // the next lines attach.
        getFpCardData(user)

        common_recyclerView.layoutManager = LinearLayoutManager(context)
        common_recyclerView.adapter = adapter
        common_recyclerView.isFocusable = false
        setAdapterListener(adapter)

        // lastTime is cleared before any result arrives. The first page's callback then sets it
        // from the oldest row.
        lastTime = ""
    }

    override fun onPoetryInfoList(page: Int, poetryInfoList: ArrayList<PoetryInfo>?) {
    }

    /**
     * The fetch reuses the current page and lastTime, so the listeners set those before calling
     * this.
     */
    override fun onRetry() {
        var user: User?
        try {
            user = CommonUtil.gson.fromJson(loadData, User::class.java)
        } catch (e: Exception) {
            user = null
        }
        getFpCardData(user!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from request 11002 reloads as page 1, so the result replaces the list.
        // lastTime is left as it is, so the query keeps its current time bound.
        if (requestCode == 11002) {
            page = 1
            onRetry()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
