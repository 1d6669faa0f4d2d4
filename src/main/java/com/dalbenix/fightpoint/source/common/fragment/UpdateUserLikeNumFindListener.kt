package com.dalbenix.fightpoint.source.common.fragment

import android.util.Log
import android.widget.TextView

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener

import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum


/**
 * Bmob find callback for the author's like-count record. The loaded or newly created record is
 * kept in fpUserLikeNum.
 */
class UpdateUserLikeNumFindListener(
    val fragment: FpContFragment,
    var fpUserLikeNum: FpUserLikeNum?,
    val item: FpCont,
    val isMineCollect: Boolean,
    val contLike: TextView,
) : FindListener<FpUserLikeNum>() {

    override fun done(list: MutableList<FpUserLikeNum>?, e: BmobException?) {
        if (e == null && !list.isNullOrEmpty()) {
            // Only the first match is used.
            fpUserLikeNum = list[0]
            fpUserLikeNum!!.user = item.author
            // isMineCollect true means the like is being withdrawn, so the count drops by one;
            // otherwise it rises by one.
            if (isMineCollect) {
                fpUserLikeNum!!.likeNum = fpUserLikeNum!!.likeNum - 1
            } else {
                fpUserLikeNum!!.likeNum = fpUserLikeNum!!.likeNum + 1
            }
            fpUserLikeNum!!.update(LikeUpdateListener(this))
        } else {
            // Error 9016 is treated as no network: close the dialog and toast without touching the
            // record. No record yet, or any other find error, creates a new record starting at
            // likeNum 1.
            if (e?.errorCode != 9016) {
                Log.i("DDDDSSSVV", "CODE:sID-find:" + e?.message)
                fpUserLikeNum = FpUserLikeNum()
                fpUserLikeNum!!.user = item.author
                fpUserLikeNum!!.likeNum = 1
                fpUserLikeNum!!.save(LikeSaveListener(this))
            } else {
                fragment.dialogDismiss()
                ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                return
            }
        }
    }
}
