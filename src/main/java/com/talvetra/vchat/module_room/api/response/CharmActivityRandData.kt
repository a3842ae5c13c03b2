/*
 * Pairs a list of charm activity entries with a nullable remain count.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class CharmActivityRandData(
    val lists: List<CharmActivityData>?,
    val remain: Int?,
) : Serializable
