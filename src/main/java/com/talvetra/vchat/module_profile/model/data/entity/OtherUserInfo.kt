/*
 * Holds one user's display details, all nullable except blurred; each side of a pair entry uses
 * it.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class OtherUserInfo(
    val avatar: String?,
    val userName: String?,
    val avatarFrame: String?,
    val userGoto: String?,
    val userId: String?,
    val mysteryMenFlag: Int?,
    val blurred: Boolean
): Serializable
