/*
 * Handles the result of an update made during the like flow: it always closes the loading dialog
 * and, on success, sets the like icon and counter the same way LikeSaveListener does. It then
 * posts an FpContEvent on the default EventBus so subscribers can act on the changed item.
 */
package com.dalbenix.fightpoint.source.common.fragment

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import org.greenrobot.eventbus.EventBus

class LikeUpdateListener constructor(var findListener: UpdateUserLikeNumFindListener) : UpdateListener() {
    override fun done(e: BmobException?) {
        findListener.fragment.dialogDismiss()
        if (e==null){
            if (findListener.isMineCollect){
                findListener.contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_unlike,0,0,0)
                ToastUtils.showLong("取消点赞~")
            }else {
                ToastUtils.showLong("点赞成功~")
                findListener.contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like,0,0,0)
            }
            findListener.contLike.text = "点赞:${findListener.item.likeNum}"
            // The event carries the fixed value 1, the item, the fragment's current pos and
            // adapter, and whether the like was removed.
            EventBus.getDefault().post(MainPresenter.FpContEvent(1,findListener.item,findListener.fragment.pos,findListener.fragment.adapter,findListener.isMineCollect))
        }
    }
}
