/*
 * Shared singleton click listener whose onClick ignores every click.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.view.View

internal object EmptyClickListener : View.OnClickListener{
    override fun onClick(v: View?) {

    }

}
