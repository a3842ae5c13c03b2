package com.talvetra.vchat.module_room.diamondgift.bean

/**
 * Serializable, like the other beans here, so it can be put into a Bundle as
 * Serializable.
 */
data class LongTouchText(
    val title: String?,
    val content: String?
) : java.io.Serializable
