/*
 * Carries a notice pairing a left and a right user, each with id, name and avatar, plus text,
 * icon, owner and role, all nullable.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class ClickChargeToRuNotice(
        val leftUserId: String?,
        val rightUserId: String?,
        val rightName: String?,
        val leftName: String?,
        val leftAvatar: String?,
        val rightAvatar: String?,
        val text: String?,
        val icon: String?,
        val owner: String?,
        val role: Int?) : Serializable
