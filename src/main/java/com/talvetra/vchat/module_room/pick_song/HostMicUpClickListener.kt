/*
 * Reacts to the confirm button of a CommonConfirmDialog by asking PickSongApi to put the host on
 * mic in the current room.
 */
package com.talvetra.vchat.module_room.pick_song

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room.pick_song.api.PickSongApi
import com.talvetra.vchat.roomlink.room.RoomStateManager

/**
 * 连麦主持上麦点击了
 */
internal class HostMicUpClickListener : CommonConfirmDialog.ClickListener {

    override fun onClick(v: View) {
        // The room id is read when the click happens, so it follows whatever room RoomStateManager
        // holds at that moment.
        PickSongApi.roomMicHosterUp(RoomStateManager.getInstance().roomId)
    }

}
