/*
 * Confirm-button handler for the custom background delete prompt: on click it asks the dialog's
 * view model to delete this image from the current room.
 */
package com.talvetra.vchat.module_room.background

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundImageInfo
import com.talvetra.vchat.roomlink.room.RoomStateManager

class RemoveConfirmListener(private val dialog: RoomBackgroundV2Dialog, private val info: CustomRoomBackgroundImageInfo?) : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        // When info is null, a null image id is passed on.
        RoomBackgroundV2Dialog.getViewModelOf(dialog).deleteCustomRoomBackgroundImage(RoomStateManager.getInstance().roomId, info?.imageId)
    }
}
