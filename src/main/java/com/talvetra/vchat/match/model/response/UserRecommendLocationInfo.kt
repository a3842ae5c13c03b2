/*
 * Holds the display distance text, which may be null, and the positioning timestamp.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class UserRecommendLocationInfo(
    //地址展示(500m)
    val distance: String?,
    //定位时间
    val timeesc: Long
) : Serializable
