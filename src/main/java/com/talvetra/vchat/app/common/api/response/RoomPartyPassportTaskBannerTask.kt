/*
 * Holds one passport task's progress, status, display text, countdown and rewards; completeCount
 * and startCountDownTime are var, so holders can update them in place.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class RoomPartyPassportTaskBannerTask(
    val id: String?,
    val clickGoto: String?,
    var completeCount: Int,
    val countDown: Int,
    val desc: String?,
    val maxCompleteCount: Int,
    val rewardStatus: Int,
    val showType: Int,
    val status: Int,
    val title: String?,
    val rewards: List<RoomPartyPassportTaskBannerReward>?,
    var startCountDownTime: Long = 0
) : Serializable
