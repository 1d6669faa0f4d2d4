package com.dalbenix.fightpoint.xfyun

import android.view.View

/**
 * Whole-item taps get the tapped View; child taps get only the child's view id.
 */
interface IOnItemClickListener {
    /**
     * item 点击事件
     */
    fun onItemClickListener(view: View, position: Int)

    /**
     * item 的子 View 点击事件
     */
    fun onItemChildClickListener(id: Int, position: Int)
}
