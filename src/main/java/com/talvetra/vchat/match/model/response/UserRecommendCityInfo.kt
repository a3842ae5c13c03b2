package com.talvetra.vchat.match.model.response

import java.io.Serializable

/**
 * Type codes: 0 is self, 1 and 2 distinguish the two stranger kinds.
 */
data class UserRecommendCityInfo(
    //显示文字（北京·朝阳区·三里屯）
    val name: String?,
    //0:自己 1:陌友 2:非陌友
    val type: Int
) : Serializable
