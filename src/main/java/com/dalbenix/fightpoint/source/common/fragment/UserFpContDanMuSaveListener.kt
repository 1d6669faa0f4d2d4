package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.blankj.utilcode.util.ToastUtils

internal class UserFpContDanMuSaveListener(private val outer: UserFpContDanMuAction) :
    SaveListener<String>() {
    override fun done(objectId: String?, e: BmobException?) {
        if (e == null) {
            // Once the save succeeds, comments are refreshed for the item at fragment.pos. pos
            // must still index the adapter data.
            val item =
                outer.fragment.adapter.data[outer.fragment.pos]
            outer.fragment.comment(item)
        } else {
            // The loading view closes on any error; non-network errors are also told and logged.
            outer.fragment.dialogDismiss()
            when (e.errorCode) {
                9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                else -> {
                    ToastUtils.showLong("评论失败~~~")
                    Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                }
            }
        }
    }

}
