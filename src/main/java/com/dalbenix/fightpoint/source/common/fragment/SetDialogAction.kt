/*
 * Stores the dialog passed to invoke in the fragment's mDialog field, replacing any earlier value.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.app.Dialog

class SetDialogAction(val fragment: FpContFragment): (Dialog) -> Unit{
    override fun invoke(dialog: Dialog) {
        fragment.mDialog = dialog
    }
}
