package com.talvetra.vchat.satistics.log

/**
 * Follow buttons of the chat screen and GIF sends from its emoji panel.
 */
object FollowLogger {

    fun logFollowClick(follow: Boolean, source: String?) {
        // follow is sent as "1" or "0", and a null source as an empty string.
        EventTracker.recordEvent("im_follow_click", mapOf("follow" to (if (follow) "1" else "0"), "source" to (source ?: "")))
    }

    fun logGifSend(gifId: String?) {
        EventTracker.recordEvent("im_gif_send", mapOf("gif_id" to (gifId ?: "")))
    }
}
