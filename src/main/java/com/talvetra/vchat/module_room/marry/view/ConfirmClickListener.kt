/*
 * On confirm, calls BlindDateApiHelperV2.roomMicHosterUp with the room id read from
 * RoomStateManager at click time, not at construction time.
 */
package com.talvetra.vchat.module_room.marry.view

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room.marry.data.BlindDateApiHelperV2
import com.talvetra.vchat.roomlink.room.RoomStateManager

internal class ConfirmClickListener : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        BlindDateApiHelperV2.roomMicHosterUp(RoomStateManager.getInstance().roomId)
    }
}
