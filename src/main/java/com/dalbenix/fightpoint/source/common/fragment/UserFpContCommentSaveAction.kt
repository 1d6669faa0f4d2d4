/*
 * Saves a comment on an item through the Bmob backend. invoke copies the text into the held
 * FpComment, shows loading and records the comment on the fragment, then starts the save. On
 * success, comments reload for the adapter item at fragment.pos. On failure, the dialog closes and
 * a toast is shown: code 9016 gets the no-network message, and any other code gets a failure
 * message plus a log line.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.entity.common.FpComment

// 给文章评论
internal class UserFpContCommentSaveAction(
    private val outer: ItemChildClickListener,
    private val fpComment: FpComment
) :
    (String, String) -> Unit {
    /**
     * danMColor is ignored; only text is stored on the comment.
     */
    override fun invoke(danMColor: String, text: String) {
        fpComment.cont = text//弹幕的内容
        outer.fragment.onShowLoading()
        //保存评论
        outer.fragment.mFpComment = fpComment
        fpComment.save(object : SaveListener<String>() {
            override fun done(objectId: String?, e: BmobException?) {
                if (e == null) {
                    // pos is read when the callback runs, so it must still index adapter.data at
                    // that moment.
                    val item =
                        outer.adapter.data[outer.fragment.pos]
                    outer.fragment.comment(item)
                } else {
                    outer.fragment.dialogDismiss()
                    when (e.errorCode) {
                        9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                        else -> {
                            ToastUtils.showLong("评论失败~~~")
                            Log.i("DDDDSSSVV", "CODE:ddd:" + e.message)
                        }
                    }
                }
            }
        })
    }

}
