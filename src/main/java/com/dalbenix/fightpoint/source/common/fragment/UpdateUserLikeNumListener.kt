package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import android.widget.TextView

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener

import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum


/**
 * Bmob query callback that adjusts the author's like count. The record is kept in fpUserLikeNum
 * so the nested update and save listeners work on the same object.
 */
class UpdateUserLikeNumListener(
    val fragment: UserFpContFragment,
    var fpUserLikeNum: FpUserLikeNum?,
    val item: FpCont,
    val isMineCollect: Boolean,
    val contLike: TextView
) : FindListener<FpUserLikeNum>() {
    override fun done(list: List<FpUserLikeNum>?, e: BmobException?) {
        if (e == null && !list.isNullOrEmpty()) {
            // Only the first matching record is used.
            fpUserLikeNum = list[0]
            fpUserLikeNum!!.user = item.author
            // With isMineCollect set the count drops by one; otherwise it rises by one.
            if (isMineCollect) {
                fpUserLikeNum!!.likeNum = fpUserLikeNum!!.likeNum - 1
            } else {
                fpUserLikeNum!!.likeNum = fpUserLikeNum!!.likeNum + 1
            }
            fpUserLikeNum!!.update(UpdateUserLikeDoneUpdateListener(this))
        } else {
            // 9016 is treated as no network: the dialog closes, a toast is shown and nothing is
            // saved.
            if (e?.errorCode == 9016) {
                fragment.dialogDismiss()
                ToastUtils.showLong("无网络连接，请检查您的手机网络。")
            } else {
                // No record yet, or any other query error, creates a new record, starting at 1
                // whatever isMineCollect is.
                Log.i("DDDDSSSVV", "CODE:sID-find:${e?.message}")
                fpUserLikeNum = FpUserLikeNum()
                //若该记录不存在，则新建
                fpUserLikeNum!!.user = item.author
                fpUserLikeNum!!.likeNum = 1
                fpUserLikeNum!!.save(SaveUserLikeNumListener(this))
            }
        }
    }
}

/** Ends the update of the author's like-count record: closes the dialog and shows the like state. */
class UpdateUserLikeDoneUpdateListener(private val outer: UpdateUserLikeNumListener) : UpdateListener() {
    override fun done(e: BmobException?) {
        outer.fragment.dialogDismiss()
        if (e == null) {
            outer.contLike.setCompoundDrawablesWithIntrinsicBounds(
                if (outer.isMineCollect) R.drawable.icon_poetry_cont_unlike else R.drawable.icon_poetry_cont_like, 0, 0, 0)
            outer.contLike.text = "点赞:" + outer.fpUserLikeNum!!.likeNum
        }
    }
}

/** Ends the save of a new like-count record: closes the dialog and shows the like state. */
class SaveUserLikeNumListener(private val outer: UpdateUserLikeNumListener) : SaveListener<String>() {
    override fun done(objectId: String?, e: BmobException?) {
        UpdateUserLikeDoneUpdateListener(outer).done(e)
    }
}
