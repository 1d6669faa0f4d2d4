/*
 * Initializes a fragment lazily, once it has a view and is visible, then reports show and hide
 * changes to subclasses. Visibility comes from three places: setUserVisibleHint for pager pages,
 * onHiddenChanged for show and hide transactions, and onViewCreated for fragments that are not in
 * a pager. isInit makes sure initPresenter and initView run at most once per instance, whichever
 * callback reaches them first. onResume and onPause pass on show or hide only while the fragment
 * counts as visible.
 */
package com.dalbenix.base.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 *
 * 描述　: Fragment基类
 */
abstract class BaseFragment : Fragment() {

    private var isInit = false
    private var isVisibleToUser = false  //是否可见状态

    //缓存的根布局，可能为空
    protected var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A layout id of 0 means the fragment has no view. Only initPresenter runs, once, and null
        // is returned, so onViewCreated never fires and initView is never called on this path.
        return if (getLayoutId() == 0) {
            Log.i("PSFDDDDD","VVV:isInit:"+isInit)
            if (!isInit) {
                initPresenter()
                isInit = true
            }
            null
        } else {
            // The inflated root is cached and reused when the view is recreated, for example when
            // coming back from the back stack, so the views keep their state.
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutId(), container, false)
            }
            rootView
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fragment outside a pager counts as visible as soon as its view exists. A pager page
        // waits for setUserVisibleHint(true).
        if (!isViewPager){
            isVisibleToUser = true
        }
        Log.i("PSFDDDDD","VVV:isInit:"+isInit+"  VVV:isVisibleToUser:"+isVisibleToUser)
        if (isVisibleToUser && !isInit) {
            initPresenter()
            initView()
            isInit = true
        }

    }

    open fun onFragmentShow() {}
    open fun onFragmentHidden() {}

    /**
     * Updating the flag here also decides whether a later onResume or onPause reports show or
     * hide.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden){
            isVisibleToUser = false
            onFragmentHidden()
        }else{
            isVisibleToUser = true
            onFragmentShow()
        }
    }


    open val isViewPager: Boolean
        get() = false

    abstract fun getLayoutId(): Int

    abstract fun initPresenter()

    abstract fun initView()

    /**
     * The hint can arrive before the view exists. In that case only the flag is stored, and
     * onViewCreated does the first initialization later. Once there is a view, the first true hint
     * initializes, and every hint reports show or hide.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (view != null) {
            Log.i("PSFDDDDD","VVV:===isInit:"+isInit+"  VVV:isVisibleToUser:"+isVisibleToUser)
            if (isVisibleToUser) {
                if (!isInit) {
                    initPresenter()
                     initView()
                    isInit = true
                }
                onFragmentShow()
            } else {
                onFragmentHidden()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 将缓存的根布局从其父控件中移除
        if (rootView != null) {
            // A view can have only one parent, so the cached root must be detached here before the
            // next onCreateView hands it back.
            val parent = rootView!!.parent as ViewGroup?
            parent?.removeView(rootView)
        }
    }

    private var hasResumed = false
    override fun onResume() {
        super.onResume()
        Log.i("PSFDDDDD","VVV===:isVisibleToUser:"+isVisibleToUser)
        // Returning to the screen reports a show only for the page the user can actually see.
        if (isVisibleToUser) {
            onFragmentShow()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isVisibleToUser) {
            onFragmentHidden()
        }
    }
}
