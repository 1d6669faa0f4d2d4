/*
 * Routes clicks on child views inside content-list items to an action for the item at the clicked
 * position: tipping cards to the author, collecting, reposting into the release screen,
 * commenting, liking, reopening the reward panel, downloading the attached file and showing the
 * translation. Five of the eight branches first require a logged-in user in CommonInfo.user and
 * otherwise open the login screen and stop. Remote work goes through Bmob: the reward updates the
 * user and then saves an FpCard, while collect and like query the item's related users and hand
 * the result to listener objects built with this instance. State is shared with the fragment
 * through its rewardLayout, pos, presenter and loading dialog.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.content.Intent
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.datatype.BmobPointer
import cn.bmob.v3.datatype.BmobRelation
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCard
import com.dalbenix.fightpoint.entity.common.FpComment
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.activity.ReleaseActivity
import com.dalbenix.fightpoint.source.common.adapter.FpContAdapter
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.view.MSTextView
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Helper listeners receive this object, so the fragment and adapter given here remain reachable
 * from their callbacks.
 */
class ItemChildClickListener constructor(fragment: UserFpContFragment,var adapter: FpContAdapter) : IOnItemClickListener{
    var fragment: UserFpContFragment = fragment
    /**
     * Whole-item clicks are ignored; only child clicks are handled.
     */
    override fun onItemClickListener(view: View, pos: Int) {
    }
    //适配器中点击事件的回调
    override fun onItemChildClickListener(viewID: Int, pos: Int) {
        // pos must be in range of adapter.data, or this throws.
        val item = adapter.data.get(pos)
        // A view id that matches no branch does nothing.
        when(viewID){
            R.id.item_poetry_reward->{//打赏
                //判断用户是否存在
                if (CommonInfo.user == null){
                    fragment.startActivity(Intent(fragment.context,LoginActivity::class.java))
                    return
                }
                //找到李表
                val rewardLayout = fragment.view!!.findViewById<RecyclerView>(R.id.list_fpcont_recyclerView)
                val viewHolder = rewardLayout.layoutManager!!.getChildAt(0)!!
                fragment.rewardLayout = viewHolder.findViewById<ConstraintLayout>(R.id.dialog_card_reward_layout)
                fragment.rewardLayout!!.visibility = View.VISIBLE

                //执行点击事件
                adapter.cardRewardEvent(fragment.rewardLayout!!) { currentNum: Int, input_cr: View ->
                    val user = CommonInfo.user!!
                    // An equal amount is allowed: with 5 cards and currentNum 5 the tip goes ahead
                    // and leaves 0.
                    if (currentNum>user.cardNum){
                        ToastUtils.showLong("令卡不足了哦~")
                    }else{
                        fragment.onShowLoading()
                        //设置用户更新
                        user.cardNum -=currentNum
                        user.update(object : UpdateListener(){
                            override fun done(e: BmobException?) {
                                if (e==null){
                                    //设置卡片
                                    val card = FpCard()
                                    // user is the giver, oUser the item's author and cardNum the
                                    // amount tipped.
                                    card.user = user
                                    card.oUser = item.author
                                    card.cardNum = currentNum
                                    card.save(object : SaveListener<String>(){
                                        override fun done(id: String?, saveError: BmobException?) {
                                            // The loading dialog closes whether or not the save
                                            // worked.
                                            fragment.dialogDismiss()
                                            if (saveError==null){
                                                //更新本地的用户信息表
                                                CommonInfo.user = user
                                                //隐藏面板
                                                fragment.rewardLayout!!.visibility = View.GONE
                                                ToastUtils.showLong("奖励成功~~~")
                                            }else{
                                                // Error code 9016 gets the no-network toast; any
                                                // other code gets the generic failure toast plus a
                                                // log line.
                                                if (saveError.errorCode == 9016){
                                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                                }else{
                                                    ToastUtils.showLong("奖励失败~~~")
                                                    Log.i("DDDDSSSVV","CODE:ocr-mupdate:"+saveError.message)
                                                }
                                            }
                                        }
                                    })
                                }else{
                                    // The update failed, so no card is saved and the failure is
                                    // reported the same way as a failed save.
                                    fragment.dialogDismiss()
                                    if (e.errorCode == 9016){
                                        ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                    }else{
                                        ToastUtils.showLong("奖励失败~~~")
                                        Log.i("DDDDSSSVV","CODE:ocr-mupdate:"+e.message)
                                    }
                                }
                            }

                        })
                    }
                }
            }
            R.id.item_poetry_collect->{//收藏
                if (CommonInfo.user == null){
                    fragment.startActivity(Intent(fragment.context,LoginActivity::class.java))
                    return
                }
                fragment.onShowLoading()
                // The collect TextView is passed on so the find callback can update it for this
                // item.
                val collect = fragment.mView!!.findViewById<TextView>(R.id.item_poetry_collect)
                val bmobQuery = BmobQuery<User>()
                // Looks up the users in the item's collectUser relation;
                // UserFpContCollectFindListener decides what to do with the result.
                bmobQuery.addWhereRelatedTo("collectUser",BmobPointer(item))
                bmobQuery.findObjects(UserFpContCollectFindListener(this, item, collect, pos))
            }
            R.id.item_poetry_cont_my_release->{
                if (CommonInfo.user == null){
                    fragment.startActivity(Intent(fragment.context,LoginActivity::class.java))
                    return
                }
                // Prefills the release screen with the item's title, author, text, translation and
                // type.
                val intent = Intent(fragment.context,ReleaseActivity::class.java)
                intent.putExtra("poetryTitle",item.title)
                intent.putExtra("poetryAuthor",item.contAuthor)
                intent.putExtra("poetryCont",item.cont)
                intent.putExtra("poetryTranslation",item.translation)
                intent.putExtra("releaseType",item.type)
                // Request code 11002 is what the fragment's result handling must match.
                fragment.startActivityForResult(intent,11002)
            }
            R.id.item_poetry_cont_comment ->{
                if (CommonInfo.user == null){
                    fragment.startActivity(Intent(fragment.context,LoginActivity::class.java))
                    return
                }
                var user = CommonInfo.user!!
                // The comment's target comes from fragment.pos, not the clicked pos, so
                // fragment.pos must already point at the intended item.
                var comment = FpComment()
                comment.contObj = adapter.data[fragment.pos]
                comment.user = user
                //弹窗
                fragment.presenter!!.commentEvent(fragment.context!!, UserFpContCommentSaveAction(this, comment),
                    UserFpContSetDialogAction(this))
            }
            R.id.item_poetry_cont_like->{
                if (CommonInfo.user == null){
                    fragment.startActivity(Intent(fragment.context,LoginActivity::class.java))
                    return
                }
                val item = adapter.data[pos]
                // Liking your own content is refused by comparing the author's objectId with the
                // current user's.
                if (item.author.objectId==CommonInfo.user!!.objectId){
                    ToastUtils.showLong("不能给自己点赞哦~")
                    return
                }
                fragment.onShowLoading()
                val bmobQuery = BmobQuery<User>()
                // Looks up the users in the item's likeUser relation; UserFpContLikeFindListener
                // decides whether to add or remove the like.
                bmobQuery.addWhereRelatedTo("likeUser",BmobPointer(item))
                bmobQuery.findObjects(UserFpContLikeFindListener(this, item))
            }
            R.id.item_poetry_video_player->{
                // The reward panel is only reshown if the reward branch has already set it on the
                // fragment.
                if (fragment.rewardLayout!=null){
                    fragment.rewardLayout!!.visibility = View.VISIBLE
                }
            }
            R.id.item_poetry_cont_download->{//下载到外部存储根目录
                //创建文件
                val baseDir = Environment.getExternalStorageDirectory()
                val file = File(baseDir,item.contFile.filename)
                // The download goes ahead only if the resolved path stays inside the storage root;
                // a name such as "../x" resolves outside it and the click is silently ignored.
                if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)){
                    return
                }
                item.contFile.download(file,UserFpContDownloadListener(this, file))

            }
            R.id.item_poetry_yiwen_info ->{//显示译文
                    // Shows the translation panel, fills it with the item's translation and plays
                    // the slide-in animation on it.
                    val yiwen = fragment.view!!.findViewById<FrameLayout>(R.id.list_fpcont_card_yw)
                    yiwen.visibility = View.VISIBLE
                    val transIn = AnimationUtils.loadAnimation(fragment.context, R.anim.dialog_in_translate)
                    val tvYiwen =fragment.view!!.findViewById<MSTextView>(R.id.list_fpcont_yw)
                    tvYiwen.text = item.translation
                    fragment.view!!.findViewById<FrameLayout>(R.id.list_fpcont_card_yw).startAnimation(transIn)
            }

        }
    }
}
