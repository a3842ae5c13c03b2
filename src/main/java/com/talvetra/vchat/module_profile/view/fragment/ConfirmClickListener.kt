/*
 * Confirm-button handler for a dialog: it calls setHideInterView on the fragment's view model with
 * the current user id and "0", and passes the outcome to ConfirmResultHandler.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

class ConfirmClickListener (private val fragment: NewHomeProfileParentFragment): CommonConfirmDialog.ClickListener {
    
    override fun onClick(view: View) {
        fragment.profileViewModel.setHideInterView(
            fragment.profileViewModel.getCurrentUserId(),
            "0",ConfirmResultHandler(fragment)
        )
        
    }
    
}
