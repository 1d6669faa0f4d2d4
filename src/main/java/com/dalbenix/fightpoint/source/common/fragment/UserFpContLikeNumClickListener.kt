/*
 * On click, queries the FpUserLikeNum rows whose user pointer is fragment.user. The results go to
 * UserFpContLikeNumFindListener, which reaches the fragment back through this listener.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.view.View
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.datatype.BmobPointer
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum

internal class UserFpContLikeNumClickListener(val fragment: UserFpContFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val star = BmobQuery<FpUserLikeNum>()
        //查询该用户的点赞数
        star.addWhereEqualTo("user", BmobPointer(fragment.user))
        star.findObjects(UserFpContLikeNumFindListener(this))
    }
}
