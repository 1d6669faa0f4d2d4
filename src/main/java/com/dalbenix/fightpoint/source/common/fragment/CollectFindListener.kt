/*
 * Toggles whether the current user has collected a content item, given the users found on that
 * item's collectors. If the current user is among them, a relation that removes them is written;
 * if not, one that adds them. The item is then updated on the server. On success the fragment's
 * list or the collect label is refreshed, depending on fragment.type. Each path, query failure or
 * update result, dismisses the fragment's loading dialog and shows a toast.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bmob.v3.datatype.BmobRelation
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.view.VideoGSYPlayer

class CollectFindListener(
    val fragment: FpContFragment,
    val item: FpCont,
    val videoPlayer: VideoGSYPlayer,
    val position: Int,
    val poetryCollect: TextView) : FindListener<User>() {
    override fun done(result: List<User>?, e: BmobException?) {
        if(e == null){
            // A new relation that carries only this one add or remove for the current user, not
            // the whole collector list.
            val userList = BmobRelation()
            // Both !! throw if no user is logged in, or if the query reports no error yet gives a
            // null list.
            val curUser = CommonInfo.user!!
            val users = result!!
            var isMineCollect = false
            // Compared by objectId. For example, with found users A and B and the current user B,
            // the loop stops at B and isMineCollect is true. An empty list leaves it false, so the
            // user is added.
            for(user in users){
                if (user.objectId == curUser.objectId){
                    isMineCollect = true
                    break
                }
            }
            Log.i("DDDDSSSVV", "eventFpCont:isMineCollect:"+isMineCollect)
            if(isMineCollect){
                userList.remove(curUser)
                item.isCollect = false
            }else{
                userList.add(curUser)
                item.isCollect = true
            }
            item.collectUser = userList
            // isMineCollect is captured here, so the callback knows whether the write was a remove
            // or an add.
            item.update(object : UpdateListener() {
                override fun done(e: BmobException?) {
                    fragment.dialogDismiss()
                    if (e == null) {
                        if(isMineCollect){
                            ToastUtils.showLong("取消收藏~")
                            // Type 0 drops the item from the list. Type 1 only relabels the
                            // collect text. Any other type gets just the toast.
                            when(fragment.type){
                                0 -> {
                                    videoPlayer.gsyVideoManager.releaseMediaPlayer()
                                    // Moves pos back when it points at the last item, so it stays
                                    // in range after the removal. For example, with size 3, pos 2
                                    // and position 2, pos becomes 1, the new last index.
                                    if(fragment.pos == fragment.adapter.data.size-1){
                                        fragment.pos = position - 1
                                    }
                                    fragment.adapter.data.removeAt(position)
                                    fragment.adapter.notifyDataSetChanged()
                                    // When one item remains, pos is reset to its only valid index.
                                    if(fragment.adapter.data.size == 1){
                                        fragment.pos = 0
                                    }
                                    if(fragment.adapter.data.isNotEmpty()){
                                        Log.i("DDDDSSSVV", "eventFpCont-C:pos:"+fragment.pos)
                                        fragment.view!!.findViewById<RecyclerView>(R.id.common_recyclerView).scrollToPosition(fragment.pos)

                                        // The first child attached to the layout manager is passed
                                        // to firstContData. The !! throws if no child is attached.
                                        val view = fragment.view!!.findViewById<RecyclerView>(R.id.common_recyclerView)
                                            .layoutManager!!.getChildAt(0)!!
                                        fragment.firstContData(view)
                                        fragment.view!!.findViewById<RecyclerView>(R.id.common_recyclerView).visibility = View.VISIBLE
                                        fragment.view!!.findViewById<TextView>(R.id.callback_datanone).visibility = View.GONE
                                    }else{
                                        // With nothing left, the list is hidden and the no-data
                                        // text is shown in its place.
                                        fragment.view!!.findViewById<RecyclerView>(R.id.common_recyclerView).visibility = View.INVISIBLE
                                        fragment.view!!.findViewById<TextView>(R.id.callback_datanone).visibility = View.VISIBLE
                                    }
                                }
                                1 -> {
                                    poetryCollect.text = "收藏"
                                }
                            }
                        }else{
                            poetryCollect.text = "已收藏"
                            ToastUtils.showLong("收藏成功~")
                        }

                    } else {
                        // Error 9016 gets the no-network toast. Every other code gets the failure
                        // toast and is logged.
                        if (e.errorCode != 9016) {
                            ToastUtils.showLong("收藏失败~")
                            Log.i("DDDDSSSVV", "eventFpCont:FpCupdate:"+e.errorCode)
                        } else {
                            ToastUtils.showLong("无网络连接，请检查您的手机网络~")
                        }
                    }
                }
            })
        }else{
            // The user query itself failed, so no update is attempted.
            fragment.dialogDismiss()
            if(e.errorCode != 9016){
                ToastUtils.showLong("收藏失败~")
                Log.i("DDDDSSSVV", "eventFpCont:FpCupdate:"+e.errorCode)
            }else{
                ToastUtils.showLong("无网络连接，请检查您的手机网络~")
            }
        }
    }

}
