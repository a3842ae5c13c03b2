package com.talvetra.vchat.common.helper

/**
 * Whether private chat rows show the read/unread mark of the user's own messages (the chat list marks
 * read statuses as they come); on unless switched off.
 */
object ReadStatusHelper {
    @JvmStatic
    var readStatusEnabled: Boolean = true

    @JvmStatic
    fun isReadStatusEnabled(): Boolean = readStatusEnabled
}
