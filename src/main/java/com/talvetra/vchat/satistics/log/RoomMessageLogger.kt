/*
 * Records in-room chat option events (at, copy and quick message). Each event is skipped entirely
 * when a required field is missing; otherwise it is sent with a "room_type" map from
 * buildRoomTypeParams.
 */
package com.talvetra.vchat.satistics.log

import android.text.TextUtils

/**
 * 房间内聊天选项的统计打点
 */
object RoomMessageLogger {

    fun showRoomAt(roomType: String?) {
        // Only null is rejected here, so an empty roomType is still recorded with "room_type" set
        // to "".
        if (roomType == null) return
        val params = buildRoomTypeParams(roomType)
        EventTracker.recordEvent("roomAt", params)
    }

    fun showRoomCopyMsg(roomType: String?) {
        if (roomType == null) return
        val params = buildRoomTypeParams(roomType)
        EventTracker.recordEvent("roomCopyMsg", params)
    }

    fun sendQuickMsg(roomType: String?, id: String?, hasEffect: Boolean) {
        // Both roomType and id must be non-null and non-empty, or nothing is recorded. This check
        // keeps the !! below from throwing.
        if (TextUtils.isEmpty(roomType) || TextUtils.isEmpty(id)) return
        val params = buildRoomTypeParams(roomType!!)
        params["id"] = id!!
        // The Boolean is sent as "1" for true and "0" for false.
        params["has_effect"] = if (hasEffect) "1" else "0"
        EventTracker.recordEvent("sendQuickMsg", params)
    }

    /**
     * Returns a new mutable map on each call, so callers can add their own keys without affecting
     * other events.
     */
    private fun buildRoomTypeParams(roomType: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["room_type"] = roomType
        return params
    }

}
