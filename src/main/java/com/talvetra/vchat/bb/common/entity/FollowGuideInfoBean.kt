/*
 * Serializable holder that pairs a recommended user and a user with an optional gift and nullable
 * text fields; sameCity and both finish flags default to false when omitted.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class FollowGuideInfoBean(
    val type: Int, val id: String?,
    val recommendUser: RecommendUser?,
    val user: RecommendUser?,
    val sameCity: Boolean = false,
    val relation: String?,
    val gift: GiftInfo?,
    val category: String?,
    val source: String?,
    val userFinish: Boolean = false,
    val recommendUserFinish: Boolean = false
) : Serializable
