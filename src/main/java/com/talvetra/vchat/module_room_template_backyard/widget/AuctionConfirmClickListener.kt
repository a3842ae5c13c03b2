/*
 * Confirm handler that reports room state to BackyardApi for the current room and the auction held
 * by BackyardAuctionManager; both ids are read at click time.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room_template_backyard.api.BackyardApi
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.roomlink.room.RoomStateManager

class AuctionConfirmClickListener internal constructor() : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        val _this = RoomStateManager.getInstance()
        // A null room id is sent as an empty string instead of skipping the call.
        BackyardApi.notifyRoomState(
            _this.roomId ?: "",
            BackyardAuctionManager.getAuctionId()
        )
    }
}
