package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

/**
 * @Description:        关注标签信息
 */

data class NewUserProfileFollowLabel(
    val title: String?,
    val subtitle: String?,
    val goto: String?
): Serializable
