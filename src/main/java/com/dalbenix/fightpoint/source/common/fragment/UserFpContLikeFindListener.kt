/*
 * Completes a like toggle once a query has returned the users who liked item. done checks whether
 * the current user is among them. It then builds a BmobRelation that removes or adds that user,
 * assigns it to item.likeUser and updates the item. On a successful update, the fragment updates
 * the like count using the state before the toggle. Any failure of the query or the update closes
 * the dialog and shows a toast, with code 9016 getting the no-network message.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import cn.bmob.v3.datatype.BmobRelation
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.User

internal class UserFpContLikeFindListener(
    private val outer: ItemChildClickListener,
    private val item: FpCont
) : FindListener<User>() {

    /**
     * Toggles the current user's like. users lists the users who already liked the item.
     */
    override fun done(users: MutableList<User>?, mException: BmobException?) {
        if (mException == null) {
            // CommonInfo.user must be set before this callback runs, or the !! throws.
            val mUser = CommonInfo.user!!
            //点赞用户关系
            val userLike = BmobRelation()
            var isMineCollect = false
            //查找当前用户是否已点赞
            for (metaBean in users!!) {
                if (metaBean.objectId == mUser.objectId) {
                    isMineCollect = true
                    break
                }
            }
            Log.i("DDDDSSSVV", "eventFpCont:isMineCollect:$isMineCollect")

            //如果已经点赞过了，移除用户，表达取消点赞
            if (isMineCollect) {
                userLike.remove(mUser)
            } else {
                userLike.add(mUser)
            }
            item.likeUser = userLike
            item.update(object : UpdateListener() {
                override fun done(e: BmobException?) {
                    if (e == null) {
                        // isMineCollect is the state before the toggle: true means the like was
                        // just removed, false means it was just added.
                        outer.fragment.updateLikeNum(item, isMineCollect)
                    } else {
                        //关闭对话框
                        outer.fragment.dialogDismiss()
                        when (e.errorCode) {
                            9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络~")
                            else -> {
                                ToastUtils.showLong("点赞失败~")
                                Log.i("DDDDSSSVV", "eventFpCont:FpCupdate:" + e.errorCode)
                            }
                        }
                    }
                }
            })
        } else {
            //关闭对话框
            outer.fragment.dialogDismiss()
            // Unlike the update failure, a query failure logs nothing.
            when (mException.errorCode) {
                9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络~")
                else -> ToastUtils.showLong("点赞失败~")
            }
        }
    }
}
