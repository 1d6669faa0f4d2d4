/*
 * Handles the result of a save made during the like flow: it always closes the loading dialog,
 * then on success sets the like icon and counter from the state held by the
 * UpdateUserLikeNumFindListener, and on failure shows an error toast.
 */
package com.dalbenix.fightpoint.source.common.fragment

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.R

class LikeSaveListener constructor(var findListener : UpdateUserLikeNumFindListener) : SaveListener<String>() {
    override fun done(id: String?, e: BmobException?) {
        findListener.fragment.dialogDismiss()
        if (e==null){
            // isMineCollect true means the like was being removed, so the unliked icon and the
            // cancel toast are shown.
            if (findListener.isMineCollect){
                findListener.contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_unlike,0,0,0)
                ToastUtils.showLong("取消点赞~")
            }else {
                ToastUtils.showLong("点赞成功~")
                findListener.contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like,0,0,0)
            }
            // The counter shows whatever likeNum the item holds when this callback runs.
            findListener.contLike.text = "点赞:${findListener.item.likeNum}"
        }else{
            ToastUtils.showLong("点赞失败~~~")
        }
    }
}
