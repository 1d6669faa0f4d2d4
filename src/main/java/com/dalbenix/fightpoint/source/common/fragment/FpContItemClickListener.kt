/*
 * Routes taps on the child views of a content list entry to the matching action, using the entry
 * at the tapped position in the adapter's data. Reward, release, comment, collect and like each
 * require CommonInfo.user and open LoginActivity when it is null. Rewarding lowers the user's card
 * count and updates the user, then saves an FpCard record. Collecting and liking query users
 * related to the entry and hand the results to CollectFindListener and LikeFindListener. Shared
 * state lives on the fragment (rewardLayout, mView, pos), and the loading dialog shown by
 * onShowLoading must be closed by dialogDismiss in the callbacks.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.content.Intent
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.datatype.BmobPointer
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.DownloadFileListener
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.dfmdm.MDanMView
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCard
import com.dalbenix.fightpoint.entity.common.FpComment
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.activity.MainActivity
import com.dalbenix.fightpoint.source.common.activity.ReleaseActivity
import com.dalbenix.fightpoint.source.common.activity.UserPoetryActivity
import com.dalbenix.fightpoint.source.common.adapter.FpContAdapter
import com.dalbenix.fightpoint.source.common.view.VideoGSYPlayer
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener
import java.io.File

/**
 * Holds the fragment, which supplies views, dialogs, the presenter and activity launches, and the
 * adapter, which supplies the data list.
 */
class FpContItemClickListener(private val fragment: FpContFragment, private val adapter: FpContAdapter)
    : IOnItemClickListener {

    /**
     * Taps on the whole entry are ignored; only child view ids reach an action.
     */
    override fun onItemClickListener(view: View, position: Int) {

    }

    override fun onItemChildClickListener(id: Int, position: Int) {
        // The entry is read before the id is checked, so position must be a valid index into
        // adapter.data even for ids handled by the empty else branch.
        val item = adapter.data[position]
        when (id) {
            R.id.item_poetry -> {
                // rewardLayout stays null until the first reward tap, so before that this branch
                // does nothing.
                if (fragment.rewardLayout != null) {
                    fragment.rewardLayout!!.visibility = View.GONE
                }
            }
            R.id.item_poetry_yiwen_info -> {
                // The cast assumes the fragment is hosted by MainActivity; any other host throws
                // ClassCastException here.
                val baseActivity: MainActivity = fragment.activity as MainActivity
                baseActivity.showYWView(item.translation)
            }
            R.id.item_poetry_reward -> {
                if (CommonInfo.user != null) {
                    // The layout is looked up in the fragment's root view, not in the tapped row,
                    // and kept on the fragment so the item_poetry and video player branches can
                    // hide or show it later.
                    fragment.rewardLayout = fragment.mView!!.findViewById(R.id.dialog_card_reward_layout)
                    fragment.rewardLayout!!.visibility = View.VISIBLE
                    // The callback gets the chosen card count as num; its second argument is not
                    // used.
                    adapter.cardRewardEvent(fragment.rewardLayout!!, { num, _ ->
                        val user: User = CommonInfo.user!!
                        // Example: with cardNum 5, choosing 8 shows the shortage toast and changes
                        // nothing, while choosing 3 continues and leaves cardNum at 2.
                        if (num > user.cardNum) {
                            ToastUtils.showLong("令卡不足了哦~")
                            return@cardRewardEvent
                        }

                        // Every path after this point must call dialogDismiss, which both the save
                        // callback and the update failure branch do.
                        fragment.onShowLoading()
                        // Order: lower cardNum and update the user first. Only on success is an
                        // FpCard record from user to item.author saved.
                        user.cardNum -= num
                        user.update(object: UpdateListener() {
                            override fun done(e: BmobException?) {
                                if (e == null) {
                                    val card: FpCard = FpCard()
                                    card.user = user
                                    card.oUser = item.author
                                    card.cardNum = num

                                    card.save(object : SaveListener<String>() {
                                        override fun done(objectId: String? , e: BmobException?) {
                                            fragment.dialogDismiss()
                                            if (e == null) {
                                                // The updated user is stored back as the current
                                                // user, and the reward panel is hidden only after
                                                // the FpCard save succeeds.
                                                CommonInfo.user = user
                                                fragment.rewardLayout!!.visibility = View.GONE
                                                ToastUtils.showLong("奖励成功~~~")
                                            } else {
                                                // The code treats error code 9016 as having no
                                                // network connection; other failures are logged with
                                                // a tag naming the save step.
                                                if (e.errorCode == 9016) {
                                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                                } else {
                                                    ToastUtils.showLong("奖励失败~~~")
                                                    Log.i("DDDDSSSVV", "CODE:ocr-fdupdate:" + e.message)
                                                }

                                            }
                                        }
                                    })
                                } else {
                                    // The user update failed, so no FpCard record is saved; the
                                    // loading dialog is closed here instead.
                                    fragment.dialogDismiss()
                                    if (e.errorCode == 9016) {
                                        ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                    } else {
                                        ToastUtils.showLong("奖励失败~~~")
                                        Log.i("DDDDSSSVV", "CODE:ocr-mupdate:" + e.message)
                                    }

                                }
                            }

                        })
                    })
                } else {
                    val intent = Intent(fragment.context, LoginActivity::class.java)
                    fragment.startActivity(intent)
                }
            }
            R.id.item_poetry_cont_my_release -> {
                if (CommonInfo.user != null) {
                    val intent = Intent(fragment.context, ReleaseActivity::class.java)
                    // The entry's title, contAuthor, content, translation and type are passed
                    // under these keys.
                    intent.putExtra("poetryTitle", item.title)
                    intent.putExtra("poetryAuthor", item.contAuthor)
                    intent.putExtra("poetryCont", item.cont)
                    intent.putExtra("poetryTranslation", item.translation)
                    intent.putExtra("releaseType", item.type)
                    // Request code 11002 marks this launch when the result comes back to the
                    // fragment.
                    fragment.startActivityForResult(intent, 11002)
                } else {
                    val intent = Intent(fragment.context, LoginActivity::class.java)
                    fragment.startActivity(intent)
                }
            }
            R.id.item_poetry_cont_comment -> {
                if (CommonInfo.user != null) {
                    val user: User = CommonInfo.user!!
                    val comment: FpComment = FpComment()
                    // The comment is attached to the entry at fragment.pos, not at the tapped
                    // position, so the two must match for the comment to reach the tapped entry.
                    comment.contObj = adapter.data[fragment.pos]
                    comment.user = user

                    // The first callback saves the comment with the entered text and raises the
                    // post's count; the second keeps the dialog so it closes after the save.
                    fragment.presenter!!.commentEvent(fragment.activity!!, CommentSaveAction(fragment, comment), SetDialogAction(fragment))
                } else {
                    val intent = Intent(fragment.context, LoginActivity::class.java)
                    fragment.startActivity(intent)
                }
            }
            R.id.item_poetry_collect -> {
                if (CommonInfo.user != null) {
                    fragment.onShowLoading()
                    // findViewById on the fragment's root returns the first matching view in the
                    // whole tree, which need not belong to the tapped row.
                    val contCollect: TextView = fragment.mView!!.findViewById(R.id.item_poetry_collect)
                    val player: VideoGSYPlayer = fragment.mView!!.findViewById(R.id.item_poetry_video_player)
                    val bmobQuery: BmobQuery<User> = BmobQuery()
                    // Finds the users in this entry's collectUser relation; the results, the
                    // entry, the player, the position and the label go to CollectFindListener.
                    bmobQuery.addWhereRelatedTo("collectUser", BmobPointer(item))
                    bmobQuery.findObjects(CollectFindListener(fragment, item, player, position, contCollect))

                } else {
                    val intent: Intent = Intent(fragment.context, LoginActivity::class.java)
                    fragment.startActivity(intent)
                }
            }
            R.id.item_poetry_cont_like -> {
                if (CommonInfo.user != null) {
                    // 不能给自己点赞
                    if (item.author.objectId == CommonInfo.user!!.objectId) {
                        ToastUtils.showLong("不能给自己点赞哦~")
                        return
                    }
                    fragment.onShowLoading()

                    val bmobQuery: BmobQuery<User> = BmobQuery()
                    // Finds the users in this entry's likeUser relation and hands them to
                    // LikeFindListener.
                    bmobQuery.addWhereRelatedTo("likeUser", BmobPointer(item))
                    bmobQuery.findObjects(LikeFindListener(fragment, item))
                } else {
                    val intent: Intent = Intent(fragment.context, LoginActivity::class.java)
                    fragment.startActivity(intent)
                }
            }
            R.id.item_poetry_cont_download -> {
                val baseDir = Environment.getExternalStorageDirectory()
                val saveFile = File(baseDir, adapter.data[position].contFile.filename)
                // The canonical path check drops file names that resolve outside the storage root.
                // For example, "a.mp3" becomes baseDir/a.mp3 and passes, while "../a.mp3" resolves
                // above baseDir and returns without downloading.
                if (!saveFile.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                    return
                }
                item.contFile.download(saveFile, DownloadListener(fragment, saveFile))
            }
            R.id.item_poetry_video_player -> {
                // This is the reverse of the item_poetry branch: it shows the reward panel again,
                // but only once it has been created.
                if (fragment.rewardLayout != null) {
                    fragment.rewardLayout!!.visibility = View.VISIBLE
                }
            }
            R.id.item_poetry_avatar -> {
                // The flag is set on the fragment before UserPoetryActivity is started with
                // request code 11003.
                fragment.isUFCBackFlag = true
                Log.i("DDDDSSSVV", "DDD:author:" + item.author)
                Log.i("DDDDSSSVV", "DDD:authorSSS:" + CommonUtil.gson.toJson(item.author))
                val intent: Intent = Intent(fragment.context, UserPoetryActivity::class.java)
                intent.putExtra("contType", 0)
                // The author is serialized with CommonUtil.gson and passed as "dataJson", with
                // contType 0.
                intent.putExtra("dataJson", CommonUtil.gson.toJson(item.author))
                fragment.startActivityForResult(intent, 11003)
            }
            else -> {
            }
        }
    }
}
