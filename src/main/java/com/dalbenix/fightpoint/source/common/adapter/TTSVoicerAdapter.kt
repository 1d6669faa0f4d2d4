/*
 * Shows VoicerInfo entries as a RecyclerView list of text rows, with the selected ones in a
 * different colour. Data comes in through setPaperAdapter or addData and is read by position in
 * onBindViewHolder. None of these methods notify the RecyclerView, so callers must do that. Taps
 * go to the IOnItemClickListener given to setOnItemClickListener.
 */
package com.dalbenix.fightpoint.source.common.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.common.VoicerInfo
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener

class TTSVoicerAdapter() : RecyclerView.Adapter<TTSVoicerAdapter.ViewHolder>() {
    private var mFruitList: ArrayList<VoicerInfo> = arrayListOf() //列表数据源集合
    protected var mView: View? = null

    protected var mIOnItemClickListener: IOnItemClickListener? = null   //回调接口

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mView=LayoutInflater.from(parent.context).inflate(R.layout.item_voicer_class,parent,false)
        return ViewHolder(mView!!)

    }

    //设置数据源
    fun setPaperAdapter(fruitList: ArrayList<VoicerInfo>) {
        // Keeps the caller's list itself, so later changes the caller makes to it are seen by the
        // adapter.
        mFruitList = fruitList
    }

    //获取数据源
    fun getData(): java.util.ArrayList<VoicerInfo> {
        return mFruitList
    }

    fun addData(info: VoicerInfo) {
        // Goes by VoicerInfo equality, so an equal entry that is already present is not added
        // again.
        if (!mFruitList.contains(info)) {
            mFruitList.add(info)
        }
    }

    fun addData(info: java.util.ArrayList<VoicerInfo>) {
        // Only the items not already present are appended.
        if (!mFruitList.containsAll(info)) {
            mFruitList.addAll(info.filterNot { mFruitList.contains(it) })
        }
    }

    //点击内容回调方法
    fun setOnItemClickListener(iEditContentChangeListener: IOnItemClickListener) {
        this.mIOnItemClickListener = iEditContentChangeListener
    }

    override fun onBindViewHolder(holder: TTSVoicerAdapter.ViewHolder, position: Int) {
        //赋值
        val fruit = mFruitList[position]
        holder.item_wallpaper_classname.text = fruit.voicerClassifyCont
        // Selected entries get red text and all others grey; both branches set the colour, so a
        // recycled row drops the previous item's colour.
        if (fruit.isSelected) holder.item_wallpaper_classname.setTextColor(
            Color.parseColor("#F02C2D")
        ) else // 普通颜色
            holder.item_wallpaper_classname.setTextColor(Color.parseColor("#999999"))

        //点击方法回调
        if (mIOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener {
                // The row click reports its view and position, while the label click below reports
                // the label's view id with the position.
                mIOnItemClickListener!!.onItemClickListener(holder.itemView, position)
            }
            holder.item_wallpaper_classname.setOnClickListener {
                mIOnItemClickListener!!.onItemChildClickListener(holder.item_wallpaper_classname.id, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mFruitList.size
    }

    /**
     * Looks up the label view once per inflated row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var item_wallpaper_classname: TextView
        init {
            item_wallpaper_classname=
                itemView.findViewById(R.id.item_wallpaper_classname)
        }
    }


}
