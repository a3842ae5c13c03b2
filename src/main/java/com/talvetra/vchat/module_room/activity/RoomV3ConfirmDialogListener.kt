/*
 * A confirm-dialog click listener that calls the callback with true on every click.
 */
package com.talvetra.vchat.module_room.activity

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

class RoomV3ConfirmDialogListener(private val callback: ( Boolean) -> Unit): CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        callback(true)
    }
}
