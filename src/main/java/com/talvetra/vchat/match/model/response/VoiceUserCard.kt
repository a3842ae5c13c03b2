package com.talvetra.vchat.match.model.response

/**
 * 声音签名个人卡片
 * */
data class VoiceUserCard(
    val avatar: String?,
    val sex: String?,
    val name: String?,
    val sign: String?,
    val info: List<String>?
)
