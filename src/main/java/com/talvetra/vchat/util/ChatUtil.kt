package com.talvetra.vchat.util

import android.content.Context
import com.talvetra.vchat.chat.common.util.JsonUtil
import com.talvetra.vchat.framework.util.PreferenceCache

/**
 * Opening a room from a type-coded goto: the room is joined through the app's own
 * "goto_join_room" action, and the last room opened this way is remembered with its origin.
 */
object ChatUtil {
    const val GOTO_HOME = "home"
    private const val KEY_ROOM_RECORD = "goto_room_record"

    fun gotoRoom(context: Context, roomId: Int, password: String, source: String) {
        // The room id is sent as its decimal string, along with the password and source as given.
        JsonUtil.sendGotoCommand(context, "goto_join_room", mapOf("roomid" to roomId.toString(), "password" to password, "source" to source))
    }

    fun saveRoomRecord(roomId: String?, from: String) {
        // Stored as "roomId|from". A null id leaves the part before the bar empty, and each call
        // replaces the last record.
        PreferenceCache.getInstance().put(KEY_ROOM_RECORD, "${roomId ?: ""}|$from")
    }
}
