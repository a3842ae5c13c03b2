/*
 * Serializable data holder whose fields are all nullable; only tagType can be reassigned after
 * construction.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class MatchRecommendPlayTopCardResponse(
    val roomId: String?,
    val goTo: String?,
    val size: Int?,
    val ownerId: String?,
    var tagType: String?
) : Serializable
