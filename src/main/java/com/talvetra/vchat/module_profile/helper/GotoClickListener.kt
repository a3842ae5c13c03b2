/*
 * Confirm-dialog click handler that opens the page named by gotoString through the goto helper
 * service.
 */
package com.talvetra.vchat.module_profile.helper

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.service.ServiceManager

class GotoClickListener(private val gotoString: String) : CommonConfirmDialog.ClickListener {

    override fun onClick(view: View) {
        // When gotoHelperService is null, the click does nothing.
        ServiceManager.gotoHelperService?.gotoPage(view.context, gotoString)
    }
}
