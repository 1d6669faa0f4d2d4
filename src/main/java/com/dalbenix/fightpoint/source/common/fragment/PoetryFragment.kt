/*
 * Shows a one-column, page-snapping list of poems loaded page by page through MainPresenter, with
 * pull-to-refresh and load-more both driving the shared page counter. initView sizes the
 * status-bar spacer, reads the arguments, attaches the adapter and its listeners, and then
 * requests data. The presenter answers through onPoetryInfoList, which filters the poems and
 * either replaces or extends the adapter's list. Tapping inside an item either opens
 * ReleaseActivity with that poem's fields (or LoginActivity when nobody is logged in), or slides
 * in a card that shows the poem's translation.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.dalbenix.base.base.NBaseMVPFragment
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.PoetryInfo
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.activity.ReleaseActivity
import com.dalbenix.fightpoint.source.common.adapter.HomePoetryAdapter
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.util.Utils
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener

import kotlinx.android.synthetic.main.fragment_list.*

import org.greenrobot.eventbus.EventBus

class PoetryFragment :
    NBaseMVPFragment<MainPresenter, MainAbstractView.PoetryView>(),
    MainAbstractView.PoetryView {

    override fun getLayoutId() = R.layout.fragment_list

    override fun getAbstractView(): MainAbstractView = super<MainAbstractView.PoetryView>.getAbstractView()

    override fun initPresenter() {
        presenter = MainPresenter()
    }

    override fun initView() {
        var lParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // The spacer view's height is set to the status bar height so the content starts below the
        // system bar.
        lParams.height = Utils.getStatusBarHeight(context!!)
        statusBar.layoutParams = lParams

        // Both values come from the Bundle that newInstance fills, read back under the same keys.
        type = arguments?.getInt("type")
        loadData = arguments?.getString("loadData") ?: ""

        common_recyclerView.layoutManager = GridLayoutManager(context, 1)
        // With a single span, PagerSnapHelper makes each fling settle on exactly one poem, so the
        // list pages like a viewer.
        val snapHelper: SnapHelper = PagerSnapHelper()
        common_recyclerView.adapter = adapter
        snapHelper.attachToRecyclerView(common_recyclerView)
        common_recyclerView.isFocusable = false

        setAdapterListener(adapter)

        list_poetry_card_yw_close.setOnClickListener {
            list_poetry_card_yw.visibility = View.GONE
        }
        // Consume clicks on the translation card so they don't reach the list below
        list_poetry_card_yw.setOnClickListener {

        }
        list_poetry_yw.movementMethod = ScrollingMovementMethod.getInstance()

        // The first request is sent only after the adapter and listeners are attached, so the
        // first result has somewhere to go.
        getData()
    }

    private val adapter = HomePoetryAdapter()
    private var type: Int? = 0
    private var loadData: String? = null

    private var pageLimit = 10
    private var isSubscribe = false

    private fun setAdapterListener(adapter: HomePoetryAdapter) {
        // Refresh resets page to 1, which makes onPoetryInfoList replace the list; load-more
        // increments page, which makes it append.
        refreshLayout.setOnRefreshListener { //刷新
            page = 1
            onRetry()
        }
        refreshLayout.setOnLoadMoreListener { //加载更多
            page ++
            onRetry()
        }
        adapter.setOnItemClickListener(object : IOnItemClickListener {
            override fun onItemChildClickListener(id: Int, position: Int) {
                // The position indexes adapter.data, so it must point into the list that is
                // currently bound.
                val poetry: PoetryInfo = adapter.data[position]
                when(id) {
                    R.id.item_poetry_release -> {
                        // With no logged-in user, the tap opens LoginActivity and returns before
                        // any release intent is built.
                        if (CommonInfo.user == null) {
                            val intent = Intent(context, LoginActivity::class.java)
                            startActivity(intent)
                            return
                        }
                        val intent = Intent(context, ReleaseActivity::class.java)
                        intent.putExtra("poetryTitle", poetry.title)
                        intent.putExtra("poetryAuthor", poetry.author)
                        intent.putExtra("poetryCont", poetry.content)
                        intent.putExtra("poetryTranslation", poetry.yiwen)
                        intent.putExtra("releaseType", 1)
                        startActivity(intent)
                    }
                    R.id.item_poetry_yiwen_info -> {
                        // The card is made visible before its animation starts, so the slide-in
                        // can be seen.
                        list_poetry_card_yw.visibility = View.VISIBLE
                        val anim = AnimationUtils.loadAnimation(context, R.anim.dialog_in_translate)
                        list_poetry_yw.text = poetry.yiwen
                        list_poetry_card_yw.startAnimation(anim)
                    }
                }
            }

            override fun onItemClickListener(view: View, position: Int) {
            }
        })
    }

    /**
     *
     * 获取刷新控件
     *
     */
    override fun getRefreshLayout(): RefreshLayout? {
        // Returns null when the synthetic view lookup finds no inflated layout.
        return if (refreshLayout == null) {
            null
        } else refreshLayout
    }
    companion object {
        /**
         * The arguments are stored in a Bundle so they survive fragment recreation.
         */
        fun newInstance(type: Int, dataListJson: String): PoetryFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putString("loadData", dataListJson)
            val fragment = PoetryFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private fun getData() {
        isSubscribe = false
        // Sends the current value of page, so whichever listener last changed it decides whether
        // this load refreshes or appends.
        presenter!!.poetryData(page, this)
    }

    override fun onRetry() {
        getData()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    /**
     * Only poems whose titles are shorter than 10 characters are kept; for example, titles of
     * length 4, 12 and 9 leave two items. Page 1 passes the filtered list to setPaperAdapter, and
     * later pages add it with addData.
     */
    override fun onPoetryInfoList(page: Int, poetryInfoList: ArrayList<PoetryInfo>?) {
        val temp = ArrayList<PoetryInfo>()
        for (item: PoetryInfo in poetryInfoList!!) {
            if (item.title.length < 10) {
                temp.add(item)
            }
        }
        if (page == 1) {
            adapter.setPaperAdapter(temp)
        } else {
            adapter.addData(temp)
        }

        // A full notify runs after both paths, so every bound row is redrawn.
        adapter.notifyDataSetChanged()

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private var mView: View? = null

    private var mPoetry: PoetryInfo? = null

}
