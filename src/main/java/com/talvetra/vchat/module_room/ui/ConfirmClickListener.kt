/*
 * A dialog click handler that confirms the auction for the current room, reading the room id from
 * the state manager at click time.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room.auction.data.AuctionDataStore
import com.talvetra.vchat.roomlink.room.RoomStateManager

class ConfirmClickListener : CommonConfirmDialog.OnDialogClickListener {
    override fun onClick(view: View) {
        AuctionDataStore.confirm(RoomStateManager.getInstance().roomId)
    }
}
