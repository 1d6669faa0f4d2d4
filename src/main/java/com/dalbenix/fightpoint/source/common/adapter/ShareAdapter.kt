/*
 * Binds share targets into the rows of a BaseQuickAdapter list, where each target is a map with an
 * Int drawable under "icon" and a String under "name". It also lets callers find a row's child
 * views by adapter position, through the tag set during binding.
 */
package com.dalbenix.fightpoint.source.common.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalbenix.base.utils.ImageDisplay
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.util.Utils

class ShareAdapter : BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_share) {
    private lateinit var param: LinearLayout.LayoutParams

    override fun convert(helper: BaseViewHolder, item: Map<String, Any>) {
        helper.getView<ImageView>(R.id.share_icon).let {
            // The as casts throw if a map lacks these keys or holds values of other types.
            ImageDisplay.display(it, item["icon"] as Int, 3)
        }
        helper.setText(R.id.share_icon_name, item["name"] as String)
        helper.addOnClickListener(R.id.share_icon)
        // getView(position, viewId) finds the row by this tag.
        helper.itemView.tag = helper.layoutPosition

        param = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        param.leftMargin = Utils.getPx(mContext, R.dimen.size30)
        // Every row gets the left margin, and only the last row also gets a right margin, so the
        // list has equal padding at both ends.
        if (mData.indexOf(item) == mData.size - 1) {
            param.rightMargin = Utils.getPx(mContext, R.dimen.size30)
        }

        helper.getView<LinearLayout>(R.id.share_icon_layout).layoutParams = param
    }


    fun <T : View> getView(position: Int, viewId: Int): T? {
        // Returns null when no attached row carries that position tag, for example a row scrolled
        // off screen.
        val view = recyclerView.findViewWithTag<View?>(position)
        return if (view == null)
            null
        else
            view.findViewById<T>(viewId)
    }

}
