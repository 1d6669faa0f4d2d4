/*
 * Saves a comment whose text comes in through invoke, and keeps that text on both the fragment and
 * the comment. The loading dialog is shown before the save. A successful save hands the item at
 * fragment.pos to fragment.comment; a failed one dismisses the dialog and shows a toast.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.entity.common.FpComment

/**
 * Same flow as OnDanMuInfoAction, but it also keeps the text on the fragment.
 */
class CommentSaveAction(val fragment: FpContFragment,val fpComment: FpComment): (String, String) -> Unit{
    override fun invoke(danMColor: String, text: String) {
        fragment.fpCommentCont = text
        fpComment.cont = text
        fragment.onShowLoading()
        // Set before the save starts, so the fragment already refers to this comment when its
        // callback runs.
        fragment.mFpComment = fpComment
        fpComment.save(object : SaveListener<String>() {
            override fun done(objectId: String?, e: BmobException?) {
                if (e == null) {
                    // Read when the callback runs, not when invoke is called, so the comment goes
                    // to whatever item pos points at by then.
                    val fpCont = fragment.adapter.data[fragment.pos]
                    fragment.comment(fpCont)
                } else {
                    fragment.dialogDismiss()
                    // Only 9016 gets a no-network toast. Other errors get a failure toast.
                    if (e.errorCode != 9016) {
                        ToastUtils.showLong("评论失败~~~")
                        Log.i("DDDDSSSVV", "CODE:save:" + e.message)
                    } else {
                        ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                    }
                }
            }
        })
    }
}
