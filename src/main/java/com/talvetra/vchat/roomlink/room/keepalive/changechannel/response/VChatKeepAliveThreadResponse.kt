package com.talvetra.vchat.roomlink.room.keepalive.changechannel.response

/**
 * The media server's answer to a keep-alive ping, as KeepAliveSender reads it: the room the user
 * is in (empty when none), its room type (0: invalid), the next ping interval and the ping-pong
 * timeout in seconds, and the mic state (0 off mic, 1 on mic, -1 not supported).
 */
class VChatKeepAliveThreadResponse {
    var roomId: String? = null
    var type: Int = 0
    /**
     * Null when not set; like pingPongTimeout, in seconds.
     */
    var interval: Long? = null
    var pingPongTimeout: Long? = null
    /**
     * Stays -1 (not supported) unless set. isOnMic returns this Int, not a Boolean.
     */
    private var onMic: Int = -1

    fun isOnMic(): Int = onMic

    override fun toString(): String =
        "VChatKeepAliveThreadResponse(roomId=$roomId, type=$type, interval=$interval, pingPongTimeout=$pingPongTimeout, onMic=$onMic)"
}
