package com.talvetra.vchat.room.api

import android.content.Context
import com.talvetra.vchat.bb.common.dialog2.CloseResultListener

/**
 * The IM module's link to the voice room: whether an IM small room holds the room link now, and
 * the confirmation to leave the current room before another is joined.
 */
object RoomLinkApi {
    /**
     * Volatile so a write from one thread is seen by reads on others; no lock guards it.
     */
    @Volatile
    private var linkEnabled = false

    @JvmStatic
    fun setLinkEnabled(enabled: Boolean) {
        linkEnabled = enabled
    }

    @JvmStatic
    fun isLinkEnabled(): Boolean = linkEnabled

    @JvmStatic
    fun linkRoom(context: Context?, listener: CloseResultListener?) {
        RoomServiceRouter.bindRoomData(context, listener)
    }
}
