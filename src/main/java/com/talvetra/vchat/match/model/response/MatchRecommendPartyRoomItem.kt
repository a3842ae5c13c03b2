/*
 * Carries one recommended party room plus a user's profile fields; every field is nullable, and
 * the class implements Serializable.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class MatchRecommendPartyRoomItem(
    val roomId: String?,
    val roomName: String?,
    val label: String?,
    val topic: String?,
    val userId: String?,
    val avatar: String?,
    val sex: String?,
    val name: String?,
    val sameCity: Boolean?,
    val subDescription: String?,
    val goTo: String?,
): Serializable
