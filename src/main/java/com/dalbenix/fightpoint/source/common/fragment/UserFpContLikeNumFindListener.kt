/*
 * Shows the like count of the fragment's user after the query from UserFpContLikeNumClickListener.
 * On success, it writes the count into the likes text, hides the avatar icon and slides in the
 * user info bar. After 3.5 s it restores the avatar and hides the bar again. Each step looks its
 * views up afresh through fragment.view and skips the work when that view is gone, because both
 * the result and the delayed task arrive later. The no-argument Handler binds to the calling
 * thread's looper, so done must run on a thread that has one. A query error shows a toast only for
 * code 9016; other codes show nothing.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.blankj.utilcode.util.ToastUtils
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum

internal class UserFpContLikeNumFindListener(
    private val outer: UserFpContLikeNumClickListener
) :
    FindListener<FpUserLikeNum>() {
    override fun done(likeNums: MutableList<FpUserLikeNum>?, e: BmobException?) {
        if (e == null) {
            // 页面可能已销毁，视图为空时不再更新
            val root = outer.fragment.view
            // The whole display step, including the animation, is skipped when the likes text view
            // cannot be found.
            if (root?.findViewById<TextView>(R.id.list_fpcont_user_likes) != null) {
                val tv = root
                    .findViewById<TextView>(R.id.list_fpcont_user_likes)
                // Only the first row's likeNum is shown; with no row the count is 0.
                tv.text = "点赞数:" + (likeNums!!.firstOrNull()?.likeNum ?: 0)
                // 设置不可见
                root
                    .findViewById<ImageView>(R.id.list_fpcont_avatar).visibility = View.GONE
                // 设置可见
                root
                    .findViewById<ConstraintLayout>(R.id.list_fpcont_user_layout).visibility =
                    View.VISIBLE

                // The enter animation loads from fragment.context and plays on the same bar that
                // was just made visible.
                val translate = AnimationUtils.loadAnimation(
                    outer.fragment.context,
                    R.anim.userinfo_in_translate
                )

                // 播放进入动画
                root
                    .findViewById<ConstraintLayout>(R.id.list_fpcont_user_layout)
                    .startAnimation(translate)
            }

            // 3.5s后
            Handler().postDelayed({
                // The root is fetched again here rather than reusing root, since the fragment's
                // view may change during the 3500 ms delay.
                val delayedRoot = outer.fragment.view
                if (delayedRoot
                        ?.findViewById<ImageView>(R.id.list_fpcont_avatar) != null
                ) {
                    // 恢复图标，隐藏用户信息栏
                    delayedRoot
                        .findViewById<ImageView>(R.id.list_fpcont_avatar).visibility =
                        View.VISIBLE
                    delayedRoot
                        .findViewById<ConstraintLayout>(R.id.list_fpcont_user_layout).visibility =
                        View.GONE
                }
            }, 3500)


        } else {
            // The else branch is empty, so any error code other than 9016 fails silently.
            when (e.errorCode) {
                9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                else -> {
                }
            }
        }
    }
}
