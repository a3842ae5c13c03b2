/*
 * Serializable pairing of an optional message with an optional present item.
 */
package com.talvetra.vchat.module_room.blinddate.api.response

import java.io.Serializable

data class BlindDatePresentResponse(
    val message: String?,
    val present: BlindDatePresentItem?
) : Serializable
