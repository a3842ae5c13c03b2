/*
 * Serializable holder of another user's avatar, id and name, all nullable.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class OtherUserInfo(
    val avatar: String?,
    val userId: String?,
    val userName: String?,
):Serializable
