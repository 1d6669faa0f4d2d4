/*
 * Saves a comment whose text comes in through invoke. It shows loading first, then stores the
 * comment on the fragment. A successful save passes the item at fragment.pos to fragment.comment;
 * a failed one dismisses the dialog and shows a toast.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.entity.common.FpComment

class OnDanMuInfoAction(val fragment: FpContFragment, val fpComment: FpComment): (String, String) -> Unit{
    override fun invoke(danMColor: String, text: String) {
        fpComment.cont = text
        fragment.onShowLoading()
        // Set before the save, so the fragment holds this comment while its save is pending.
        fragment.mFpComment = fpComment
        fpComment.save(object : SaveListener<String>() {
            override fun done(objectId: String?, e: BmobException?) {
                if (e == null) {
                    // Read when the callback runs, so it uses the current pos rather than the pos
                    // at invoke time.
                    val fpCont = fragment.adapter.data[fragment.pos]
                    fragment.comment(fpCont)
                } else {
                    fragment.dialogDismiss()
                    // Only 9016 gets a no-network toast. Other failures get a failure toast.
                    if (e.errorCode != 9016) {
                        ToastUtils.showLong("评论失败~~~")
                        Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                    } else {
                        ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                    }
                }
            }
        })
    }
}
