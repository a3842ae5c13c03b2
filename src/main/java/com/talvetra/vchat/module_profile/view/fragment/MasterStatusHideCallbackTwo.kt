/*
 * Takes a status and a message; when the status is 0 it sets the fragment's tags container to
 * GONE, otherwise nothing changes.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.view.View

class MasterStatusHideCallbackTwo(private val fragment: NewHomeProfileParentFragment) : (Int, String) -> Unit {
    override fun invoke(status: Int, msg: String) {
        if (status == 0){
            fragment.tagsContainer?.visibility = View.GONE
        }
    }
}
