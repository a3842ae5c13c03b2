package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

/**
 * 头顶副标题多种样式
 * @param text 副标题文本
 * @param color 副标题颜色
 * @param size 副标题文本大小
 * @param font 副标题字体
 */
data class SubTitle(
    val text: String?,
    val color: String,
    val size: Int,
    val font: String
) : Serializable
