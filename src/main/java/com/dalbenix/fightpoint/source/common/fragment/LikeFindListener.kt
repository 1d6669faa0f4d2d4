/*
 * Toggles the current user's like on a content item, given the users found on that item's likers.
 * The user is removed from the relation if found and added if not, and the item is then updated. A
 * successful update passes the item and the toggle direction to fragment.updateLikeNum. Errors
 * from the query or the update dismiss the dialog and show a toast, with 9016 meaning no network.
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

class LikeFindListener(val fragment: FpContFragment,val item: FpCont): FindListener<User>() {
    override fun done(result: List<User>?, e: BmobException?) {
        if (e == null) {
            val userList = BmobRelation()
            // Both !! throw if no user is logged in, or if a query without error gives a null
            // list.
            val curUser = CommonInfo.user!!
            val users = result!!
            var isMineCollect = false
            // An empty result skips the scan, so the user counts as not having liked and is added.
            if (users.size > 0) {
                for (user in users) {
                    if (user.objectId == curUser.objectId) {
                        isMineCollect = true
                        break
                    }
                }
            }
            Log.i("DDDDSSSVV", "eventFpCont:isMineCollect:" + isMineCollect)
            if (isMineCollect) {
                userList.remove(curUser)
            } else {
                userList.add(curUser)
            }
            item.likeUser = userList
            item.update(object : UpdateListener() {
                override fun done(e: BmobException?) {
                    if (e == null) {
                        // Here true means the like was removed, false means it was added.
                        fragment.updateLikeNum(item, isMineCollect)
                    } else {
                        fragment.dialogDismiss()
                        if (e.errorCode != 9016) {
                            ToastUtils.showLong("点赞失败~")
                            Log.i("DDDDSSSVV", "eventFpCont:FpCupdate:" + e.errorCode)
                        } else {
                            ToastUtils.showLong("无网络连接，请检查您的手机网络~")
                        }
                    }
                }
            })
        } else {
            // The query failed, so the item is not updated.
            fragment.dialogDismiss()
            if (e.errorCode != 9016) {
                ToastUtils.showLong("点赞失败~")
            } else {
                ToastUtils.showLong("无网络连接，请检查您的手机网络~")
            }
        }
    }
}
