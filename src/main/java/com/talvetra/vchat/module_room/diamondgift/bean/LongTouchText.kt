package com.talvetra.vchat.module_room.diamondgift.bean

/**
 * Not Serializable, unlike the other beans here, so it cannot be put into a Bundle as
 * Serializable.
 */
data class LongTouchText(
    val title: String?,
    val content: String?
)
