/*
 * A confirm-dialog click listener that calls the panel's callLoadMain on any click, ignoring which
 * view was clicked.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.view.View

import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog

class GiftLockConfirmClickListener(
    private val panel: RoomGiftPanelWindowV2,
) : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        panel.callLoadMain()
    }
}
