/*
 * Pairs a stageId with nullable text; stepSelected is the only mutable field and defaults to
 * false.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class BlindDateStageInfo(
    val stageId: Int,
    val text: String?,
    var stepSelected: Boolean = false
): Serializable
