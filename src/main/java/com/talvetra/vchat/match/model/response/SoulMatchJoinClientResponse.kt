/*
 * Carries the soulid string sent back when a client joins matching.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class SoulMatchJoinClientResponse(
    val soulid: String
) : Serializable
