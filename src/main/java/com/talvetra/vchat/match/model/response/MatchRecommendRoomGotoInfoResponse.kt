/*
 * Serializable data holder of three nullable strings, fixed once constructed.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class MatchRecommendRoomGotoInfoResponse(
    val roomId: String?,
    val goTo: String?,
    val tips: String?
) : Serializable
