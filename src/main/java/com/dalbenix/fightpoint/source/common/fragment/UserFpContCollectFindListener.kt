/*
 * Second step of toggling the current user's collect on an FpCont. It receives the users who
 * already collected the item and checks whether the current user is among them. It then writes a
 * fresh BmobRelation that adds or removes only that user. When the update finishes, it closes the
 * fragment's dialog on both success and failure. On success it also flips the button label, shows
 * a toast, and posts an FpContEvent on EventBus carrying the adapter and index i.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import android.widget.TextView
import cn.bmob.v3.datatype.BmobRelation
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import org.greenrobot.eventbus.EventBus

/**
 * poetryCollect is the label changed after a successful update, and i is passed unchanged into the
 * posted event.
 */
internal class UserFpContCollectFindListener(
    private val outer: ItemChildClickListener,
    private val item: FpCont,
    private val poetryCollect: TextView,
    private val i: Int
) : FindListener<User>() {

    /**
     * users lists the users who collected this item. Whether the current user is among them
     * decides if this click collects or uncollects.
     */
    override fun done(users: MutableList<User>?, mException: BmobException?) {

        if (mException == null) {
            // Needs a logged-in user, because CommonInfo.user is dereferenced with !! and a null
            // would throw before any dialog is closed.
            val mUser = CommonInfo.user!!

            // A new relation carries just this one add or remove of the current user.
            val poetryCollectUser = BmobRelation()

            var isMineCollect = false

            // The serialized list is used only for the log line below.
            val json: String = CommonUtil.gson.toJson(users)
            Log.i("DDDDSSSVV", "CODE:relationCollect:$json")
            // users must be non-null when there is no exception. Users are matched by objectId,
            // not by reference, so a freshly loaded User object with the same id still counts as
            // the current user.
            for (metaBean in users!!) {
                if (metaBean.objectId == mUser.objectId) {
                    isMineCollect = true
                    break
                }
            }
            Log.i("DDDDSSSVV", "CODE:isMineCollect:$isMineCollect")
            // 如果我已收藏
            if (isMineCollect){
                // The local isCollect flag changes before the server update is sent.
                item.isCollect = false
                // 移除收藏关系
                poetryCollectUser.remove(mUser)
            }else{
                item.isCollect = true
                poetryCollectUser.add(mUser)
            }
            // 更新收藏用户关系
            item.collectUser = poetryCollectUser

            // The relation update is asynchronous. The label, toast and event below run only in
            // its callback.
            item.update(object : UpdateListener() {
                override fun done(e: BmobException?) {
                    // 关闭对话框
                    outer.fragment.dialogDismiss()
                    if (e == null) {
                        if (isMineCollect) {
                            ToastUtils.showLong("取消收藏~")
                            poetryCollect.text = "收藏"
                        } else {
                            poetryCollect.text = "已收藏"
                            ToastUtils.showLong("收藏成功~")
                        }
                        // The event carries the state before the click: isMineCollect true means
                        // the item was just uncollected.
                        EventBus.getDefault()
                            .post(
                                MainPresenter.FpContEvent(
                                    0,
                                    item,
                                    i,
                                    outer.adapter,
                                    isMineCollect
                                )
                            )
                    } else {
                        // Error code 9016 gets the no-network toast. Any other code gets a generic
                        // failure toast and is logged.
                        when (e.errorCode) {
                            9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络~")
                            else -> {
                                ToastUtils.showLong("收藏失败~")
                                Log.i("DDDDSSSVV", "CODE:FpCupdate:" + e.errorCode)
                            }
                        }
                    }
                }

            })


        } else {
            // The lookup failed, so no update runs and the dialog must be closed here.
            outer.fragment.dialogDismiss()
            when (mException.errorCode) {
                9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络~")
                else -> {
                    ToastUtils.showLong("收藏失败~")
                    Log.i("DDDDSSSVV", "eventFpCont:FpCupdate:" + mException.errorCode)
                }
            }
        }

    }
}
