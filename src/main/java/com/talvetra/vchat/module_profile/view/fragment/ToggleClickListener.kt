/*
 * Dialog click handler whose constructor type picks the view-model call: type 1 calls
 * setAutoRefresh, and every other value, such as 0 or 2, calls setPendingRefresh.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

class ToggleClickListener (private val type: Int, private val fragment: NewHomeProfileParentFragment): CommonConfirmDialog.ClickListener  {
    
    
    override fun onClick(view: View) {
        if (type == 1){
            fragment.profileViewModel.setAutoRefresh()
        }else{
            fragment.profileViewModel.setPendingRefresh()
        }
    }
    
}
