/*
 * Callback taking a status and a message: status 0 hides the fragment's tags container, and any
 * other status leaves it as it is.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.view.View

class MasterStatusHideCallbackOne(private val fragment: NewHomeProfileParentFragment) : (Int, String) -> Unit {
    override fun invoke(status: Int, msg: String){
        if (status == 0){
            fragment.tagsContainer?.visibility = View.GONE
        }
    }
}
