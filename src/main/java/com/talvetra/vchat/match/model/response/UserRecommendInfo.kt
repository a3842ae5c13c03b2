/*
 * Holds the recommendation bubble text and its resource, either of which may be null.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class UserRecommendInfo(
    //气泡文字（丰富你的推荐池）
    val theme: String?,
    //资源
    val resource: UserRecommendResource?
) : Serializable
