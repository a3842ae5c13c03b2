/*
 * Serializable snapshot of a room's top user, with cost figures, countdown seconds, links and an
 * enabled flag.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomTop1UserBean(
    val avatar: String?,
    val background: String?,
    val cost: Int,
    val diffCost: Int,
    val enabled: Boolean,
    val leftSeconds: Long,
    val timeoutSeconds: Long,
    val name: String?,
    val ruleUrl: String?,
    // 容许为空
    val userId: String?,

    val avatarGoto: String?,
): Serializable{
    /**
     * Prints all eleven fields in declaration order, like the data class default; nulls appear as
     * null.
     */
    override fun toString(): String {
        return "RoomTop1UserBean(avatar=$avatar, background=$background, cost=$cost, diffCost=$diffCost, enabled=$enabled, leftSeconds=$leftSeconds, timeoutSeconds=$timeoutSeconds, name=$name, ruleUrl=$ruleUrl, userId=$userId, avatarGoto=$avatarGoto)"
    }
}
