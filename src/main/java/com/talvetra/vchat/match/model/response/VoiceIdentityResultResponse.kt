/*
 * Carries a voice identity result in which every field is nullable, so callers must handle any
 * value being absent.
 */
package com.talvetra.vchat.match.model.response

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse

data class VoiceIdentityResultResponse (
        val sonicid: String?,
        val guid: String?,
        val duration: Int?,         ///时长
        val createtime: Long?,
        val background: String?,
        val sonicIdentify: Boolean?,
        val owner: BaseProfileNoCompanionResponse.Profile?,  ///声音的所有者信息
        val identity_time: Int?
)
