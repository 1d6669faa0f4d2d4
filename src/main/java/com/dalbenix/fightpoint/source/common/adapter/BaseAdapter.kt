/*
 * Generic RecyclerView adapter that inflates one layout resource for every row and keeps the row
 * data in a list. Subclasses fill each row through onBindView. Data arrives through
 * setPaperAdapter or the two addData methods, which skip items already present. A click listener
 * set beforehand is attached to each row when the row is bound.
 */
package com.dalbenix.fightpoint.source.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalbenix.fightpoint.xfyun.IOnItemClickListener

/**
 * adapter基类
 */
abstract class BaseAdapter<T>(mLayoutId: Int) : RecyclerView.Adapter<BaseAdapter.ViewHolder>() {

    //构造函数初始化，列表资源文件
    internal var mLayoutId: Int = mLayoutId
    //当前view
    protected var mView: View? = null
    //条目点击事件回调
    protected var mIOnItemClickListener: IOnItemClickListener? = null
    //列表数据
    private var mFruitList: ArrayList<T> = ArrayList()

    /**
     * 绘制view
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //绘制自定义view
        this.mView = LayoutInflater.from(parent.context).inflate(mLayoutId, parent, false)
        //添加布局
        return ViewHolder(mView!!)
    }

    /**
     * 设置adapter数据
     */
    fun setPaperAdapter(fruitList: ArrayList<T>) {
        // The given list is stored as is, not copied, so later changes the caller makes to it show
        // up in the adapter. Nothing here notifies the RecyclerView, so the caller must trigger a
        // refresh.
        this.mFruitList = fruitList
    }

    /**
     * 获取数据
     */
    fun getData(): ArrayList<T> {
        return mFruitList
    }

    /**
     * 添加当个数据
     */
    fun addData(info: T) {
        // Duplicates are found by equals through contains, which scans the whole list on every
        // add.
        if (!mFruitList.contains(info)) {
            mFruitList.add(info)
        }
    }

    /**
     * 添加列表数据
     */
    fun addData(info: ArrayList<T>) {
        // Only the items not already present are added, as with the single-item add.
        if (!mFruitList.containsAll(info)) {
            // The new items are filtered against the list as it stood before this call, so repeats
            // inside info itself are all kept: adding [a, a] to an empty list gives [a, a].
            mFruitList.addAll(info.filterNot { mFruitList.contains(it) })
        }
    }


    /**
     * 设置item点击事件
     */
    fun setOnItemClickListener(iEditContentChangeListener: IOnItemClickListener) {
        this.mIOnItemClickListener = iEditContentChangeListener
    }

    /**
     * 条目点击事件
     */

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val info = mFruitList[position]
        onBindView(holder, position)


        // 设置内容布局的回调
        if (mIOnItemClickListener != null) {
            // 如果设置了回调，则设置点击事件
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // position is the value captured when this row was last bound, not read again
                    // at click time.
                    mIOnItemClickListener!!.onItemClickListener(holder.itemView, position)
                }

            })
        }
    }

    /**
     * 数据数量
     */
    override fun getItemCount(): Int {
        return mFruitList.size
    }

    /**
     * 渲染view
     */
    abstract fun onBindView(holder: BaseAdapter.ViewHolder, position: Int)

    /**
     * 用来初始化holder
     */
    abstract fun onHolder(itemView: View): RecyclerView.ViewHolder




    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        fun onHolder(itemView: View) {
        }
    }

}
