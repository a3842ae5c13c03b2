/*
 * Holds one quick-reply item: required text, nullable id and timestamp, and voice fields whose
 * defaults are empty strings or zero.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class QuickReplyTextHiItem(
    val id: String?,
    /**
     * 内容
     */
    val text: String,
    /**
     * 更新时间
     */
    val timestamp: Int?,

    var guid: String? = "", //语音文件地址
    var duration: Int? = 0, //语音时长
    var name: String? = "", //语音名称
    var status: Int? = 0
) : Serializable
