package com.meldatra.login.page

import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

class DialogViewCreatedCallback(
    private val dialogInfo: CommonConfirmDialog.DialogInfo,
    private val activity: LoginActivity
) : CommonConfirmDialog.ViewCreatedListener {
    /**
     * Agreement text is applied only once the dialog's message view exists.
     */
    override fun onViewCreated() {
        val tvMessage = dialogInfo.dialog.messageView
        activity.applyAgreementText(tvMessage, true)
    }
}
