/*
 * Confirm-button listener that asks BlindDateApiHelperV2 to finish the game for the room currently
 * held by RoomStateManager, with an empty result callback.
 */
package com.talvetra.vchat.module_room.marry.view

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room.marry.data.BlindDateApiHelperV2
import com.talvetra.vchat.roomlink.room.RoomStateManager

class StageDialogFinishListener : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        BlindDateApiHelperV2.finishGame(RoomStateManager.getInstance().roomId) {
        }
    }
}
