/*
 * Serializable pair of title and content text, either of which may be null.
 */
package com.talvetra.vchat.module_room.auction.api.response

import java.io.Serializable

data class LongTouchText (
        val title: String?,
        val content: String?
): Serializable
