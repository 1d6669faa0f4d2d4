/*
 * Receives the result of a save in the like flow and always closes the loading dialog first. On
 * success, isMineCollect picks the unliked or liked icon and toast, and the label is rebuilt from
 * item.likeNum. Unlike the update listener, a failure here also shows a failure toast.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.widget.TextView
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.common.FpCont

class UpdateUserLikeNumSaveListener(private val fragment: FpContFragment, private val isMineCollect: Boolean,
                                    private val contLike: TextView, private val item: FpCont): SaveListener<String>() {

    override fun done(objectId: String?, e: BmobException?) {
        fragment.dialogDismiss()
        if (e == null) {
            if (isMineCollect) {
                contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_unlike, 0, 0, 0)
                ToastUtils.showLong("取消点赞~")
            } else {
                ToastUtils.showLong("点赞成功~")
                contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like, 0, 0, 0)
            }
            // The count comes from the entry object at callback time, not from the saved record.
            contLike.text = "点赞:" + item.likeNum
        } else {
            ToastUtils.showLong("点赞失败~~~")
        }
    }

}
