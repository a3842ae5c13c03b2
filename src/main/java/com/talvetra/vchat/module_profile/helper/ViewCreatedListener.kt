/*
 * When the confirm dialog's view is created, lets a touch outside the dialog cancel it.
 */
package com.talvetra.vchat.module_profile.helper

import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

class ViewCreatedListener(private val dialogInfo: CommonConfirmDialog.DialogInfo) :
    CommonConfirmDialog.ViewCreatedListener {
    override fun onViewCreated() {
        dialogInfo.getDialog().setCancelOnOutsideTouch(true)
    }

}
