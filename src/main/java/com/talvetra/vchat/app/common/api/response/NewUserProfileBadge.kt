/*
 * Serializable badge model: nullable name and icon, with non-null integer image size.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewUserProfileBadge(
    val name: String?,  // 名称
    val icon: String?,  // icon
    val width: Int,   // 图片宽度
    val height: Int   // 图片高度
) : Serializable
