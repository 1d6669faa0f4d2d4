/*
 * Shows a list of FpCard rows in a RecyclerView, in one of two layouts chosen by contType. The
 * card list comes in through setPaperAdapter or grows through addData, and onBindViewHolder reads
 * it by position. None of these methods notify the RecyclerView, so the caller must do that after
 * changing the data. Taps on unclaimed cards go to the IOnItemClickListener given to
 * setOnItemClickListener, which only takes effect for rows bound after it is set.
 */
package com.dalbenix.fightpoint.source.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbenix.base.utils.ImageDisplay
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.common.FpCard
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener

class MineFpCardAdapter() : RecyclerView.Adapter<MineFpCardAdapter.ViewHolder>() {
    /**
     * Holds the caller's list itself rather than a copy, so changes the caller makes to that list
     * show up here too.
     */
    private var mFpContList: ArrayList<FpCard> = arrayListOf() //列表数据源集合
    protected var mView: View? = null
    /**
     * A value of 1 selects the oUser layout in onBindViewHolder; 0, the default, and any other
     * value select the user layout with the receive button.
     */
    var contType = 0
    var isInit = false

    protected var mIOnItemClickListener: IOnItemClickListener? = null   //回调接口

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mView=LayoutInflater.from(parent.context).inflate(R.layout.item_fpcard,parent,false)
        return ViewHolder(mView!!)
    }

    //设置数据源
    fun setPaperAdapter(fpContList: ArrayList<FpCard>) {
        mFpContList = fpContList
    }

    //获取数据源
    val data: java.util.ArrayList<FpCard> get() {
        return mFpContList
    }

    fun addData(info: FpCard) {
        // Goes by FpCard equality, so an equal card that is already present is skipped.
        if (!mFpContList.contains(info)) {
            mFpContList.add(info)
        }
    }

    fun addData(info: java.util.ArrayList<FpCard>) {
        // Only the cards not already in the list are appended, going by FpCard equality.
        if (!mFpContList.containsAll(info)) {
            // Duplicates inside info itself are all kept: if the list holds A and info holds A, B,
            // B, then both copies of B are added.
            mFpContList.addAll(info.filterNot { mFpContList.contains(it) })
        }
    }

    fun setFContType(type:Int){
        contType=type
    }
    fun isInitSet(isInit:Boolean){
        this.isInit=isInit
    }

    //点击内容回调方法
    fun setOnItemClickListener(iEditContentChangeListener: IOnItemClickListener) {
        this.mIOnItemClickListener = iEditContentChangeListener
    }

    override fun onBindViewHolder(holder: MineFpCardAdapter.ViewHolder, position: Int) {
        //赋值
        val fpCard = mFpContList[position]

        // Default avatar URL, kept when the chosen user has no useHeader.
        var url="http://static.example/2020/04/07/be88d0e040f64dbe80164337c9d04442.png"
        // A recycled holder drops the listeners an unclaimed card set on it before.
        holder.itemView.setOnClickListener(null)
        holder.item_card_receive.setOnClickListener(null)
        // Type 1 shows oUser with a minus count and the time, and hides the plus count and the
        // receive button.
        if(contType==1){

            if(fpCard.oUser.useHeader != null) url=fpCard.oUser.useHeader.url
            holder.item_card_nickname.text = "${fpCard.oUser.userNick}"
            holder.item_card_send_num.text = "-${fpCard.cardNum}"
            // Drops the last three characters of createdAt, so a 19-character timestamp shows its
            // first 16; createdAt needs at least three characters or substring throws.
            holder.item_card_time.text = fpCard.createdAt.substring(0,fpCard.createdAt.length-3)
            holder.item_card_time.visibility=View.VISIBLE
            holder.item_card_num.visibility=View.GONE
            holder.item_card_receive.visibility=View.GONE
            holder.item_card_send_num.visibility=View.VISIBLE

        }else{
            if(fpCard.user.useHeader != null) url=fpCard.user.useHeader.url
            holder.item_card_nickname.text = "${fpCard.user.userNick}"
            holder.item_card_num.text = "+${fpCard.cardNum}"
            holder.item_card_time.visibility=View.GONE
            holder.item_card_num.visibility=View.VISIBLE
            holder.item_card_receive.visibility=View.VISIBLE
            holder.item_card_send_num.visibility=View.GONE
            // A claimed card (cardReceive 1) gets the claimed label and background but no
            // listeners, so after the reset above its row ignores taps.
            if(fpCard.cardReceive == 1){
                holder.item_card_receive.setBackgroundResource(R.drawable.icon_poetry_cont_switch_bg)
                holder.item_card_receive.text= "已领取"
            }else{
                holder.item_card_receive.setBackgroundResource(R.drawable.icon_poetry_btn_bg_nor)
                holder.item_card_receive.text= "领取"
                //点击方法回调
                if (mIOnItemClickListener != null) {
                    //为ItemView设置监听器
                    holder.itemView.setOnClickListener {
                        mIOnItemClickListener!!.onItemClickListener(holder.itemView, position)
                    }
                    holder.item_card_receive.setOnClickListener {
                        mIOnItemClickListener!!.onItemChildClickListener(holder.item_card_receive.id, position)
                    }
                }
            }
        }
        // Runs for both layouts, so the avatar is always either the user's header or the default
        // URL.
        ImageDisplay.display(holder.item_card_avatar, url,360,R.drawable.icon_poetry_logo)
    }

    override fun getItemCount(): Int {
        return mFpContList.size
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding needs no findViewById
     * calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var item_card_nickname: TextView
        internal var item_card_num: TextView
        internal var item_card_time: TextView
        internal var item_card_receive: TextView
        internal var item_card_send_num: TextView
        internal var item_card_avatar: ImageView
        init {
            item_card_nickname=
                    itemView.findViewById(R.id.item_card_nickname)
            item_card_num=
                    itemView.findViewById(R.id.item_card_num)
            item_card_time=
                    itemView.findViewById(R.id.item_card_time)
            item_card_receive=
                    itemView.findViewById(R.id.item_card_receive)
            item_card_send_num=
                    itemView.findViewById(R.id.item_card_send_num)
            item_card_avatar=
                    itemView.findViewById(R.id.item_card_avatar)
        }
    }


}
