package com.talvetra.vchat.match.model.response

/**
 * 声音签名当前状态
 * */
data class VoiceSparkLikeStateResponse(
    val status: Int,
    val like_count: Int,
    val tips: String?,
    val max_like_count: Int,
    var is_like_relation: Int//1代表有点赞关系，0代表没有
)
