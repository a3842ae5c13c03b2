/*
 * Serializable summary of one user: age, avatar and avatar frame id, name, sex and user id.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class Star(
        val age: Int,
        val avatar: String?,
        val avatarFrameId: Int,
        val name: String?,
        val sex: String?,
        val userId: String?
) : Serializable
