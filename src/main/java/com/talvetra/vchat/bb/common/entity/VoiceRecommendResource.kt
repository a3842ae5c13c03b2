/*
 * Serializable record describing one recommended voice resource together with its owner's profile.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VoiceRecommendResource(
    val guid: String?,
    val duration: Int, // 语音声波时长
    val tags: String?, // 标签
    @SerializedName(value = "sonicid")
    val sonicId: String?, // 语音声波ID
    val background: String?, // 语音声波展示中的背景
    val owner: VoiceSparkUserProfile?, // 用户资料
    @SerializedName(value = "personaldesc")
    val personalDesc: String?, // 个人简介
    @SerializedName(value = "matchdesc")
    val matchDesc: String // 匹配描述
) : Serializable
