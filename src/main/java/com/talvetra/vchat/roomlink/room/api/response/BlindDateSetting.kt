/*
 * Carries five boolean flags and a nullable delayText, all read-only; Serializable lets the whole
 * object be passed intact.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class BlindDateSetting(
    val startGame: Boolean,
    val delay: Boolean,
    val nextStage: Boolean,
    val endGame: Boolean,
    val delayText: String?,
    val selectLimitRelation: Boolean
): Serializable
