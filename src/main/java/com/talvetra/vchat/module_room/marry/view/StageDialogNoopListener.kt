/*
 * Click listener that does nothing, passed as the cancel action of StageDialogHandler's dialog.
 */
package com.talvetra.vchat.module_room.marry.view

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

class StageDialogNoopListener : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
    }
}
