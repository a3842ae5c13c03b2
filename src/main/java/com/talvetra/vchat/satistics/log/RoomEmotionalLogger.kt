/*
 * Records the room emotional list, card clicks, the healer rank and room open/close events via
 * EventTracker.recordEvent. Every key is written on each call, with defaults in place of nulls.
 */
package com.talvetra.vchat.satistics.log

object RoomEmotionalLogger {
    fun showRoomEmotional() {
        val map: MutableMap<String, String> = HashMap()
        EventTracker.recordEvent("room_emotional_show", map)
    }

    fun clickRoomEmotionalCard(roomId: String, index: Int, tab: String, ifRedPacket: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["room_id"] = roomId
        map["card_index"] = index.toString()
        map["tab"] = tab
        // A null ifRedPacket becomes "0"; any other value, such as "1", passes through the
        // template unchanged.
        map["if_red_packet"] = "${ifRedPacket ?: "0"}"
        EventTracker.recordEvent("room_emotional_card_click", map)
    }

    fun showEmotionalHealerRank() {
        val map: MutableMap<String, String> = HashMap()
        EventTracker.recordEvent("emotional_healer_rank_show", map)
    }

    fun reportRoomOpenClose(roomId: String?, ownerId: String?, status: Int) {
        val map: MutableMap<String, String> = HashMap()
        // Null room and owner ids are sent as empty strings. status is sent as decimal text, so 1
        // becomes "1".
        map["room_id"] = roomId ?: ""
        map["ownerid"] = ownerId ?: ""
        map["status"] = status.toString()
        EventTracker.recordEvent("room_open_close_status", map)
    }

}
