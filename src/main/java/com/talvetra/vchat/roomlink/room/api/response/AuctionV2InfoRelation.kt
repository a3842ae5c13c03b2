/*
 * Serializable value of an integer id and a nullable name, equal only when both match.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class AuctionV2InfoRelation(
    val id: Int,
    val name: String?
) : Serializable
