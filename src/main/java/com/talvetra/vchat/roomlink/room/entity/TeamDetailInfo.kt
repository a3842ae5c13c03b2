/*
 * Serializable value holder for team totals; only endSecond is guaranteed non-null.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class TeamDetailInfo(
        val totalValue: Int?,
        val endSecond: Long,
        val sendUserCount: Int?
): Serializable
