/*
 * Describes a page of followers with paging figures and an optional spam tip.
 */
package com.talvetra.vchat.module_profile.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.FollowerEntity

import java.io.Serializable

/**
 * The JSON key "spam_tips" fills spamTips, and lists may be null.
 */
data class FriendsListResponse(
        val remain: Int,
        val total: Int,
        @SerializedName("spam_tips") val spamTips:String?,
        val count: Int,
        val index: Int,
        val lists: List<FollowerEntity>?
): Serializable
