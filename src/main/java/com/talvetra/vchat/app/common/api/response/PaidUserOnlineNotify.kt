package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

//消息内容
data class PaidUserOnlineNotify(
        val title: String?,
        val desc: String?,
        val userId: String?,
        val avatar: String?,
        val id: String?): Serializable
