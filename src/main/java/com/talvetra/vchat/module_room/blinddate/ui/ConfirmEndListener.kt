/*
 * Confirm handler for a common confirm dialog. On click it asks FollowRepository to store the
 * relation for the room id currently held by RoomStateManager.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room.blinddate.data.FollowRepository
import com.talvetra.vchat.roomlink.room.RoomStateManager

class ConfirmEndListener : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        FollowRepository.storeRelation(RoomStateManager.getInstance().roomId)
    }
}
