/*
 * Receives the result of a user update in the like flow and always closes the loading dialog
 * first. On success, isMineCollect true sets the unliked icon and a withdrawal toast, and false
 * sets the liked icon. A failure shows no message.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.widget.TextView
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.common.FpCont

class UpdateUserLikeNumDoneListener(private val fragment: FpContFragment, private val isMineCollect: Boolean,
                                    private val contLike: TextView, private val item: FpCont): UpdateListener() {

    override fun done(e: BmobException?) {
        fragment.dialogDismiss()
        if (e == null) {
            if (isMineCollect) {
                contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_unlike, 0, 0, 0)
                ToastUtils.showLong("取消点赞~")
            } else {
                ToastUtils.showLong("点赞成功~")
                contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like, 0, 0, 0)
            }
            // The label shows whatever likeNum the entry holds when the callback runs; for
            // example, 4 gives "点赞:4".
            contLike.text = "点赞:" + item.likeNum
        }
    }

}
