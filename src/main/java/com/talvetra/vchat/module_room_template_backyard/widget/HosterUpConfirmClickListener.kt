/*
 * Confirm handler that asks RoomModuleManager to run the roomMicHosterUp command with no extra
 * data, using the common template's layout value; AuctionClickEventListener uses it for its
 * dismissal dialog.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager

class HosterUpConfirmClickListener internal constructor() : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        RoomModuleManager.handleCommand(
            RoomPlayTemplate.COMMON_TEMPLATE_TYPE.layoutValue,
            "roomMicHosterUp",
            null
        )
    }
}
