/*
 * Describes a voice after upload, with its owner's profile, upload count, status and a
 * VoiceUserCard.
 */
package com.talvetra.vchat.match.model.response

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

/**
 * Duration, createtime, upload_count and status cannot be null, and Java serialization works only
 * if owner's and user's types are serializable too.
 */
data class VoiceIdentityUploadResponse (
        val sonicid: String?,
        val guid: String?,
        val duration: Int,         ///时长
        val createtime: Long,
        val background: String?,
        val owner: BaseProfileNoCompanionResponse.Profile?,  ///声音的所有者信息
        val upload_count: Int,      ///上传数量
        val sonicIdentify: Boolean?,
        val status: Int,          ///当前状态
        val user: VoiceUserCard
) : Serializable
