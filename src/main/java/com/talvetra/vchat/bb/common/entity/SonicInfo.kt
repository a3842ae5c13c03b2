/*
 * Holds one voice profile record read from JSON: scores, main and minor tones, counters with their
 * upper limits, and a creation time. @SerializedName maps each snake_case or lowercase key onto
 * its Kotlin name. Java serialization of this object also needs VoiceStoneInfo to be Serializable.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The var fields can be reassigned after parsing. If Gson builds the object without calling this
 * constructor, keys absent from the JSON leave fields at 0, false or null, and theme does not get
 * its default of 0.
 */
data class SonicInfo(
    val status: Int,
    val count: Int,
    @SerializedName("agonist_score")
    val agonistScore: Float,
    @SerializedName("charm_score")
    val charmScore: Float,
    @SerializedName("luck_score")
    val luckScore: Float,
    @SerializedName("tone_value")
    val toneValue: Float,
    @SerializedName("main_tones")
    var mainTones: VoiceStoneInfo?,
    @SerializedName("minor_tones")
    var minorTones: List<VoiceStoneInfo>?,
    val guid: String?,
    val duration: Int,
    val tags: List<String>?,
    @SerializedName("max_like_count")
    val maxLikeCount: Int,
    @SerializedName("like_count")
    val likeCount: Int,
    @SerializedName("sonicid")
    val sonicId: String?,
    @SerializedName("createtime")
    val createTime: Long,
    val background: String?,
    @SerializedName("play_count")
    val playCount: Int,
    @SerializedName("identify_status")
    val identifyStatus: Int,
    @SerializedName("upload_count")
    val uploadCount: Int,
    @SerializedName("max_upload_count")
    val maxUploadCount: Int,
    var theme: Int = 0,
    var selfSonicInfo: Boolean,
    @SerializedName("goto")
    var gotoAction: String?
) : Serializable
