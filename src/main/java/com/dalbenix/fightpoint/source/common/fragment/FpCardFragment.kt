/*
 * Shows two pages in a ViewPager tied to a MyTabLayout. Page 0 is a UserFpCardFragment in mode 1,
 * built from the current user serialised with Gson. Page 1 is one in mode 0, built from the
 * dataJson argument of newInstance. Each tab gets a custom view from getTabView. The tab callbacks
 * restyle the selected title as red, bold and larger, and the unselected one as grey, normal and
 * smaller. showPosition can be called before or after the view exists: it stores the index, and
 * initView applies it once the pager is built and then resets it to 0. Hidden-state changes go to
 * whichever page the pager currently shows.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dalbenix.base.base.BaseFragment
import com.dalbenix.base.base.YXBaseFragmentAdapter
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.util.Utils
import com.dalbenix.fightpoint.view.MyTabLayout
import org.greenrobot.eventbus.EventBus

class FpCardFragment : BaseFragment(), MyTabLayout.OnTabSelectedListener{
    private lateinit var mUserFpCardFragment:UserFpCardFragment
    private lateinit var oUserFpCardFragment:UserFpCardFragment
    /**
     * Latest index passed to showPosition, which initView applies to the pager and then resets to
     * 0.
     */
    private var showPosition = 0
    /**
     * Kept in the same order as the titles, so index i means the same page in the pager, the tabs
     * and this list; onHiddenChanged depends on that.
     */
    private val fragments:ArrayList<Fragment> = ArrayList()
    private var loadData = ""

    override fun initPresenter() {
    }

    override fun initView() {
        // A missing arguments bundle or key falls back to an empty string, which page 1 then
        // receives as its data.
        loadData = arguments?.getString("dataJson") ?: ""
        //个人信息
        val userInfo:String = CommonUtil.gson.toJson(CommonInfo.user)
        val titles = arrayListOf<String>("接受令卡","发出令卡")
        mUserFpCardFragment=UserFpCardFragment.newInstance(1,userInfo)
        oUserFpCardFragment=UserFpCardFragment.newInstance(0,loadData)
        fragments.apply {
            add(mUserFpCardFragment)
            add(oUserFpCardFragment)
        }
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        val tabLayout = requireView().findViewById<MyTabLayout>(R.id.tabLayout)
        var commonFragmentAdapter : YXBaseFragmentAdapter = YXBaseFragmentAdapter(childFragmentManager,titles,fragments)
        viewPager.adapter = commonFragmentAdapter
        tabLayout.setupWithViewPager(viewPager)
        requireView().findViewById<ImageView>(R.id.fpcard_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity!!.finish()
            }
        })
        // The first tab is styled like onTabSelected and the others like onTabUnselected, because
        // the listener is attached only after this loop and does not style the starting tab.
        for (i in 0 until tabLayout.tabCount) {
            //设置每个tab的自定义View
            val tab : MyTabLayout.Tab = tabLayout.getTabAt(i)!!
            tab.setCustomView(getTabView(i))
            val tab_item_content : TextView = tab.customView!!.findViewById<View>(R.id.tab_item_content) as TextView
            if (i == 0){
                tab_item_content.setTextColor(Color.parseColor("#F54734"))
                val span = SpannableString("接受令卡")
                span.setSpan(StyleSpan(Typeface.BOLD), 0, "接受令卡".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tab_item_content.text = span
                tab_item_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getPx(context,R.dimen.textSize36).toFloat())
            }
            else{
                val span = SpannableString("发出令卡")
                span.setSpan(StyleSpan(Typeface.NORMAL), 0, "发出令卡".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tab_item_content.text = span
                tab_item_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getPx(context,R.dimen.textSize32).toFloat())
                tab_item_content.setTextColor(Color.parseColor("#444444"))
            }
        }
        Utils.getPx(activity,R.dimen.size55)
        tabLayout.addOnTabSelectedListener(this)
        // Applies any index stored by an earlier showPosition call, then clears it so a later
        // rebuild of the view starts at page 0.
        viewPager.currentItem = showPosition
        showPosition = 0
        val handler = Handler()
        handler.postDelayed(object : Runnable{
            override fun run() {

            }
        }, 800)

    }
    /**
     * The view is inflated with no parent, so its sizing comes from the params built here. The
     * width is half of size400, one share for each of the two tabs. The height is size90, which
     * replaces the size72 given to the constructor. position indexes the two-item titles list, so
     * only 0 and 1 are valid.
     */
    fun getTabView(position: Int): View {
        val titles = arrayListOf<String>("接受令卡","发出令卡")

        val view = LayoutInflater.from(context).inflate(R.layout.tab_item, null)
        val tab_item_content = view.findViewById<View>(R.id.tab_item_content) as TextView
        tab_item_content.text = titles[position]
        var layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            Utils.getPx(activity,R.dimen.size72))
        layoutParams.width = Utils.getPx(activity,R.dimen.size400) / 2
        layoutParams.height = Utils.getPx(activity,R.dimen.size90)
        tab_item_content.layoutParams = layoutParams
        return view
    }

    /**
     * Stores the index for initView and, while the view exists, also moves the pager at once; view
     * is null before the view is created and after it is destroyed.
     */
    fun showPosition(position : Int){
        showPosition = position
        val input = view?.findViewById<ViewPager>(R.id.viewPager)

        if(input != null){
            input.currentItem = position
        }

    }

    override fun onFragmentShow() {
        val window = activity!!.window
        val decorView = window.decorView
        // Setting systemUiVisibility to this single flag gives dark status-bar icons and clears
        // any other visibility flags already set on the decor view.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onTabSelected(tab: MyTabLayout.Tab?) {
        // Wraps the current text in a new SpannableString with a bold span over its full length;
        // onTabUnselected does the same with a normal style, smaller size and grey colour.
        var tab_item_content =  tab!!.customView!!.findViewById<View>(R.id.tab_item_content) as TextView

        tab_item_content.setTextColor(Color.parseColor("#F54734"))
        tab_item_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getPx(context,R.dimen.textSize36).toFloat())
        val span = SpannableString(tab_item_content.text)
        span.setSpan(StyleSpan(Typeface.BOLD), 0, tab_item_content.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tab_item_content.setText(span)

    }

    override fun onTabUnselected(tab: MyTabLayout.Tab?) {
        var tab_item_content =  tab!!.customView!!.findViewById<View>(R.id.tab_item_content) as TextView
        tab_item_content.setTextColor(Color.parseColor("#444444"))
        tab_item_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getPx(context,R.dimen.textSize32).toFloat())
        val span = SpannableString(tab_item_content.text)
        span.setSpan(StyleSpan(Typeface.NORMAL), 0, tab_item_content.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tab_item_content.setText(span)
    }

    override fun onTabReselected(tab: MyTabLayout.Tab?) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes the change to the page at the pager's current index, which relies on the
        // fragments list matching pager order; requireView throws if the view is absent at that
        // moment.
        fragments.get(requireView().findViewById<ViewPager>(R.id.viewPager).currentItem).onHiddenChanged(hidden)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId()  = R.layout.fragment_fpcard

    companion object {
        /**
         * Stores type as contType and the JSON as dataJson; initView reads dataJson back and hands
         * it to page 1.
         */
        fun newInstance(type:Int,dataListJson:String):FpCardFragment {
            val fragment =  FpCardFragment()
            val args = Bundle()
            args.putInt("contType", type)
            args.putString("dataJson", dataListJson)
            fragment.arguments = args
            return fragment
        }
    }
 }
