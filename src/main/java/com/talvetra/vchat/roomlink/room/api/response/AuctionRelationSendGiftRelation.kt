/*
 * Holds a single nullable name as a serializable value, compared and copied by content.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class AuctionRelationSendGiftRelation(
    val name: String?
) : Serializable
