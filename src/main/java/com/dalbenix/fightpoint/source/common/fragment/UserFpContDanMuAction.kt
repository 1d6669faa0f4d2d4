/*
 * Follows the same save flow as the comment action, but holds the fragment directly and hands the
 * result to UserFpContDanMuSaveListener. The colour argument is unused.
 */
package com.dalbenix.fightpoint.source.common.fragment

import com.dalbenix.fightpoint.entity.common.FpComment

internal class UserFpContDanMuAction(
    val fragment: UserFpContFragment,
    private val fpComment: FpComment
) :
    (String, String) -> Unit {
    override fun invoke(danMColor: String, text: String) {
        fpComment.cont = text//弹幕的内容
        fragment.onShowLoading()
        //保存评论
        fragment.mFpComment = fpComment
        fpComment.save(UserFpContDanMuSaveListener(this))
    }

}
