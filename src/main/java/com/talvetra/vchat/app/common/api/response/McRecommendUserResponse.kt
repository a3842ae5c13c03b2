/*
 * A serializable recommended-user record in which every field is nullable. remainMatchCount
 * defaults to 0 when the constructor is called without it.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class McRecommendUserResponse(
        val userId: String?,
        val name: String?,
        val avatar: String?,
        val sex: String?,
        val remainMatchCount: Int? = 0
): Serializable
