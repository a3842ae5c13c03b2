/*
 * Mutable data holder for one confession round keyed by roundId; every field except roundId and
 * enabled is nullable, so readers must handle absent values.
 */
package com.talvetra.vchat.roomlink.room.entity

data class SweetConfessionChangeBean(
        var roundId: String,
        var enabled: Boolean,
        var frUser: SweetConfessionUser?,
        var toUser: SweetConfessionUser?,
        var cost: Int?,
        var timestamp: Long?,
        var timeoutSeconds: Int?,
        var overDiffCost: Int?,
        var leftSeconds: Int?,
        var type: Int?,
        var suffixText: String?,
        var userList: List<SweetConfessionUser>?
)
