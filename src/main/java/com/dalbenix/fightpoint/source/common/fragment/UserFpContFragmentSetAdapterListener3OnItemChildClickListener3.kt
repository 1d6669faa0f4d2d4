package com.dalbenix.fightpoint.source.common.fragment

import android.app.Dialog

internal class UserFpContFragmentSetAdapterListener3OnItemChildClickListener3(
    private val outer: UserFpContFragmentSetAdapterListener3
) : (Dialog) -> Unit {
    /**
     * Stores the supplied dialog on the fragment, replacing any earlier one.
     */
    override fun invoke(p1: Dialog) {
        outer.fragment.mDialog = p1
    }

}
