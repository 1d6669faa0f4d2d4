package com.dalbenix.fightpoint.source.common.fragment

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import org.greenrobot.eventbus.EventBus

/**
 * Completes a like toggle on the server. isMineCollect true means the like was removed. On
 * failure, only the loading dialog is closed.
 */
class LikeUpdateListener constructor(var ownerX: LikeClickCallback) : UpdateListener() {
    override fun done(e: BmobException?) {
        ownerX.fragment.dialogDismiss()
        if (e==null){
            if (ownerX.isMineCollect){
                ownerX.contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_unlike,0,0,0)
                ToastUtils.showLong("取消点赞~")
            }else {
                ToastUtils.showLong("点赞成功~")
                ownerX.contLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poetry_cont_like,0,0,0)
            }
            ownerX.contLike.text = "点赞:${ownerX.item.likeNum}"
            // The event carries isMineCollect so receivers know whether the like was added or
            // removed.
            EventBus.getDefault().post(MainPresenter.FpContEvent(1,ownerX.item,ownerX.fragment.pos,ownerX.fragment.adapter,ownerX.isMineCollect))
        }
    }
}
