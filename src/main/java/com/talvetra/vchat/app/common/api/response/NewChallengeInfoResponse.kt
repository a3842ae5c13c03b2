/*
 * Carries remaining match count and privacy status, nullable ints defaulting to zero.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewChallengeInfoResponse(
    val remainingMatchCount: Int? = 0,
    var privacyStatus: Int? = 0
) : Serializable
