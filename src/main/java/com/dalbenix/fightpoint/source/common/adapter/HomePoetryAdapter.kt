/*
 * Shows PoetryInfo entries in a RecyclerView using the item_poetry layout. It handles its own list
 * with the same store-by-reference and duplicate-skipping rules as BaseAdapter. ViewHolder looks
 * up the seven row views once. onBindViewHolder then fills the title, author, content and
 * translation text, makes the content scroll and sets every view visible. If a listener is set, it
 * also wires the row click and two child clicks. Child clicks report the clicked view's id
 * together with the row position, so the listener can tell the release and translation buttons
 * apart by id.
 */
package com.dalbenix.fightpoint.source.common.adapter

import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.common.PoetryInfo
import com.dalbenix.fightpoint.view.MSTextView
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener

/**
 * 诗词列表
 */
class HomePoetryAdapter : RecyclerView.Adapter<HomePoetryAdapter.ViewHolder>() {

    //当前view
    protected var mView: View? = null
    //条目点击事件回调
    protected var mIOnItemClickListener: IOnItemClickListener? = null
    //列表数据
    private var mPoetryList: ArrayList<PoetryInfo> = ArrayList()

    /**
     * 绘制view
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //绘制自定义view
        this.mView = LayoutInflater.from(parent.context).inflate(R.layout.item_poetry, parent, false)
        //添加布局
        return ViewHolder(mView!!)
    }

    /**
     * 设置adapter数据
     */
    fun setPaperAdapter(fruitList: ArrayList<PoetryInfo>) {
        // Stores the caller's list itself rather than a copy; the RecyclerView is not notified
        // here, so the caller must refresh it.
        this.mPoetryList = fruitList
    }

    /**
     * 获取数据
     */
    val data: ArrayList<PoetryInfo> get() {
        return mPoetryList
    }

    /**
     * 添加当个数据
     */
    fun addData(info: PoetryInfo) {
        if (!mPoetryList.contains(info)) {
            mPoetryList.add(info)
        }
    }

    /**
     * 添加列表数据
     */
    fun addData(info: ArrayList<PoetryInfo>) {
        // Only the items not already present are added, as with the single-item add.
        if (!mPoetryList.containsAll(info)) {
            // Candidates are checked against the list as it was before this call, so repeats
            // inside info are all added.
            mPoetryList.addAll(info.filterNot { mPoetryList.contains(it) })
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

        val info = mPoetryList[position]
        with(holder){
            //标题内容
            item_poetry_title.text = info.title
            //作者
            item_poetry_author.text = "作者:"+info.author
            //诗词内容
            item_poetry_cont.text = info.content.replace("。","。\n")
            //译文
            item_poetry_yiwen.text = "译文:"+info.yiwen

            //可以滚动
            item_poetry_cont.movementMethod = ScrollingMovementMethod.getInstance()
            // Together with the scrolling movement method set just above, this lets the content
            // view take focus in touch mode, so its text can be scrolled within the row.
            item_poetry_cont.setFocusableInTouchMode(true);

            // All seven views are set visible on every bind, so a recycled holder shows them
            // whatever visibility it had before.
            item_poetry_release.visibility = View.VISIBLE
            item_poetry_yiwen.visibility = View.VISIBLE
            item_poetry_cont.visibility = View.VISIBLE
            item_poetry_title.visibility = View.VISIBLE
            item_poetry_yiwen_bg.visibility = View.VISIBLE
            item_poetry_author.visibility = View.VISIBLE
            item_poetry_yiwen_info.visibility = View.VISIBLE
        }



        // 设置内容布局的回调
        if (mIOnItemClickListener != null) {
            // 如果设置了回调，则设置点击事件
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mIOnItemClickListener!!.onItemClickListener(holder.itemView, position)
                }

            })

            //发布按钮
            holder.item_poetry_release.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The release button's id tells the listener which child was tapped; position
                    // is the value captured at bind time, not at click time.
                    mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_release.id, position)
                }
            })
            //译文按钮
            holder.item_poetry_yiwen_info.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Same pattern for the translation button, which is reported under its own id.
                    mIOnItemClickListener!!.onItemChildClickListener(holder.item_poetry_yiwen_info.id, position)
                }
            })

        }
    }

    /**
     * 数据数量
     */
    override fun getItemCount(): Int {
        return mPoetryList.size
    }

    /**
     * Views are looked up once per holder and reused on every bind, so the inflated layout must
     * contain all seven ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var item_poetry_title:TextView
        internal var item_poetry_author:TextView
        internal var item_poetry_cont:MSTextView
        internal var item_poetry_yiwen: TextView

        internal var item_poetry_release: TextView
        internal var item_poetry_yiwen_bg:ImageView
        internal var item_poetry_yiwen_info:TextView

        init {
            item_poetry_title = itemView.findViewById<TextView>(R.id.item_poetry_title)
            item_poetry_author = itemView.findViewById<TextView>(R.id.item_poetry_author)
            item_poetry_cont = itemView.findViewById<MSTextView>(R.id.item_poetry_cont)
            item_poetry_yiwen = itemView.findViewById<TextView>(R.id.item_poetry_yiwen)
            item_poetry_release = itemView.findViewById<TextView>(R.id.item_poetry_release)
            item_poetry_yiwen_bg = itemView.findViewById<ImageView>(R.id.item_poetry_yiwen_bg)
            item_poetry_yiwen_info = itemView.findViewById<TextView>(R.id.item_poetry_yiwen_info)
        }
    }

}
