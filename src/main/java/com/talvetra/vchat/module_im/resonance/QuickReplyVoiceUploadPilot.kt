package com.talvetra.vchat.module_im.resonance

/**
 * 快捷回复
 * 声音纯表演类
 */
data class QuickReplyVoiceUploadPilot(
    val title: String?,
    val sonic_text: String?,
    val colour: String
)
