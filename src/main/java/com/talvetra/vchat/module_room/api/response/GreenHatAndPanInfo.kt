package com.talvetra.vchat.module_room.api.response

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse

import java.io.Serializable

/**
 * Describe: 绿帽和Pan榜单用户信息
 */
data class GreenHatAndPanInfo(
    val user: BaseProfileNoCompanionResponse.Profile?,
    var textarr: MutableList<String>?,
    val rank: String?,
    val increaseRank: Int,
    val label: HatAndPanLableInfo?,
    val button: HatAndPanLableInfo?,
    val rewardIcons: MutableList<String>?
) : Serializable
