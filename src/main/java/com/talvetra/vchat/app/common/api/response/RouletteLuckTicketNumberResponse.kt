/*
 * Carries a non-null luck ticket count and an optional redirect string as Serializable data.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class RouletteLuckTicketNumberResponse(
    val luckTicketNum: Int,
    val rouletteRedirectGoto: String?
) : Serializable {
}
