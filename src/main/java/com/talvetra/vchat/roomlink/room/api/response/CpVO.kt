/*
 * Serializable response holder for relation data; most of its fields are nullable.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

/**
 * The selected background id and index and relationDesc are var, so they can change after
 * construction.
 */
data class CpVO(
    val cpInfos: List<CpRelationInfo>?,
    val heatBeat:Int,
    val selectedRelationId: Int?,
    var selectBackgroundId:Int?,
    var selectBackgroundIndex:Int?,
     val canSelect:Int,  // 判断是否可选择CP
    val cpId: String?,
    var relationDesc: String?,
    val rewardInfo: RewardInfo?,
    val levels: List<LimitedRelationBackgroundLevel>?,
):Serializable
