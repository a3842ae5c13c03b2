/*
 * Once the confirm dialog's view is created, passes its message view to the activity's
 * applyAgreementSpans along with a fixed prefix string.
 */
package com.meldatra.login.page

import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.meldatra.login.page.LoginNewActivity as LoginActivity

class DialogViewCreatedCallback(
    private val dialogInfo: CommonConfirmDialog.DialogInfo,
    private val activity: LoginActivity
) : CommonConfirmDialog.ViewCreatedListener {
    override fun onViewCreated() {
        val tvMessage = dialogInfo.getDialog().getMessageView()
        activity.applyAgreementSpans(tvMessage, true, "注册登录前需要您阅读并同意")
    }
}
