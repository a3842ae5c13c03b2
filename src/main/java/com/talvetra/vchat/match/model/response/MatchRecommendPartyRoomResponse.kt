/*
 * Wraps a nullable list of party room items; both classes implement Serializable.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class MatchRecommendPartyRoomResponse(
    val items: List<MatchRecommendPartyRoomItem>?,
) : Serializable
