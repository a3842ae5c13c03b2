/*
 * Serializable recommendation entry whose in-room status field stays reassignable after
 * construction.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class VoiceRecommendInfo(
    val theme: Int, //  推荐主题
    val resource: VoiceRecommendResource?,
    var onlineInRoomUser: CommonUserInRoomStatusResponse?

) : Serializable
