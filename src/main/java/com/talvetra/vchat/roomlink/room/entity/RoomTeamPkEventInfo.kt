/*
 * Serializable value holding a team PK event's round, stage, timing, seat-to-user and team maps,
 * banners and display text.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import java.io.Serializable

/**
 * Only pag, elements, winDesc and playDesc are mutable, defaulting to null for later assignment.
 */
data class RoomTeamPkEventInfo(
    val roundId: String?,
    val pkMode: Int,
    var pag: String? = null,
    var elements: List<PAGDynamicEffectElement>? = null,
    val leftTime: String?,
    val pkStage: String?,
    val nowSeconds: Long,
    val stage2StartTimeMap: Map<String, String>,
    val micId2UserMap: Map<String, MicIdValueInfo>,
    val teamDetailMap: Map<String, TeamDetailInfo>?,
    val bannerList: List<String>?,
    var winDesc: String?=null,
    var playDesc: String?=null
): Serializable
