/*
 * Pairs a nullable icon URL with a mutable, nullable stage list.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class MarryV2RewardStageInfo(var textIconUrl: String?, var stageInfoList: MutableList<StageInfoList>?) : Serializable
