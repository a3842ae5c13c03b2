/*
 * Mutable data holder for one participant; all six fields are non-null.
 */
package com.talvetra.vchat.roomlink.room.entity

data class SweetConfessionUser(
        var userId: String,
        var name: String,
        var avatar: String,
        var avatarGoto: String,
        var cost: Int,
        var diffCost: Int
)
