package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import android.widget.TextView

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener

import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum

import kotlin.jvm.internal.Ref

/**
 * Bmob find callback for the author's like-count record. The loaded or newly created record is
 * written into the shared Ref, so the caller sees the same object.
 */
class UpdateUserLikeNumFindListener(
    val fragment: FpContFragment,
    val fpUserLikeNum: Ref.ObjectRef<FpUserLikeNum?>,
    val item: FpCont,
    val isMineCollect: Boolean,
    val contLike: TextView,
) : FindListener<FpUserLikeNum>() {

    override fun done(list: MutableList<FpUserLikeNum>?, e: BmobException?) {
        if (e == null && !list.isNullOrEmpty()) {
            // Only the first match is used.
            fpUserLikeNum.element = list[0]
            fpUserLikeNum.element!!.user = item.author
            // isMineCollect true means the like is being withdrawn, so the count drops by one;
            // otherwise it rises by one.
            if (isMineCollect) {
                fpUserLikeNum.element!!.likeNum = fpUserLikeNum.element!!.likeNum - 1
            } else {
                fpUserLikeNum.element!!.likeNum = fpUserLikeNum.element!!.likeNum + 1
            }
            fpUserLikeNum.element!!.update(LikeUpdateListener(this))
        } else {
            // Error 9016 is treated as no network: close the dialog and toast without touching the
            // record. No record yet, or any other find error, creates a new record starting at
            // likeNum 1.
            if (e?.errorCode != 9016) {
                Log.i("DDDDSSSVV", "CODE:sID-find:" + e?.message)
                fpUserLikeNum.element = FpUserLikeNum()
                fpUserLikeNum.element!!.user = item.author
                fpUserLikeNum.element!!.likeNum = 1
                fpUserLikeNum.element!!.save(LikeSaveListener(this))
            } else {
                fragment.dialogDismiss()
                ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                return
            }
        }
    }
}
