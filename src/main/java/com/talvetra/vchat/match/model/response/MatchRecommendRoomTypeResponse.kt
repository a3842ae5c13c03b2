/*
 * Serializable wrapper around a nullable list of MatchRecommendRoomTypeItem, so a null list stays
 * distinct from an empty one.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class MatchRecommendRoomTypeResponse(
    val items: List<MatchRecommendRoomTypeItem>?
) : Serializable
