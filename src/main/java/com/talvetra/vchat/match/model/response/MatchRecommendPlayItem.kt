/*
 * Carries one recommended user for the match list: profile text, presence integers, room and
 * navigation strings, and nested sonic details.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

/**
 * Implements Serializable, so the nested sonic type must also stay Serializable.
 */
data class MatchRecommendPlayItem(
    val name: String?,
    val avatar: String?,
    val sex: String?,
    val age: Int,
    val onlineStatus: Int,
    val onMicStatus: Int,
    val userid: String?,
    val roomId: String?,
    val clickGoto: String?,
    val accompanyIcon: String?,
    val sonicDesc: String?,
    val selfTag: List<String>?,
    val sign: String?,
    val recommendTag: String?,
    val sonic: MatchRecommendPlaySonicInfo?
) : Serializable
