/*
 * Pairs a nullable, reassignable list of UserRecommendInfo entries with the response's remain
 * count.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class UserSparkRecommendResponse(
        var lists: List<UserRecommendInfo>?,
        val remain: Int,
) : Serializable
