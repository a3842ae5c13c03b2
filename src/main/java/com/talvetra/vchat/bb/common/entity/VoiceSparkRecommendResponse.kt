/*
 * Carries a voice recommendation result: a nullable list, the remaining count, like and upload
 * counts with their maximums, and optional sonic details.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only lists is mutable; requestFailed defaults to false when the object is built in Kotlin code.
 */
data class VoiceSparkRecommendResponse(
    var lists: List<VoiceRecommendInfo>?,
    val remain: Int,
    @SerializedName("max_like_count")
    val maxLikeCount: Int,
    @SerializedName("like_count")
    val likeCount: Int,
    val sonic : SonicInfo?,
    val requestFailed: Boolean = false,
    @SerializedName("upload_count")
    val uploadCount: Int,
    @SerializedName("max_upload_count")
    val maxUploadCount: Int,
    @SerializedName("last_like_count")
    val lastLikeCount: Int,
) : Serializable
