/*
 * Stores the dialog it is invoked with in the fragment's mDialog, through outer.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.app.Dialog

internal class UserFpContSetDialogAction(
    private val outer: ItemChildClickListener
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        outer.fragment.mDialog = dialog
    }

}
