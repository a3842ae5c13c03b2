/*
 * Serializable record of required strings, where only title and content are read-only, plus an
 * imgurl list that defaults to null.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class NewUserAvatarInfo(
        var goto: String,
        var tag: String,
        var avatarUrl: String,
        val title: String,
        val content: String,
        var imgurl: List<String>? = null
) : Serializable
