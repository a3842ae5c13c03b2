/*
 * Holds one received-gift record, combining the gift's own details and price with a user profile
 * and a nested gift entity, and can go through Java serialization.
 */
package com.talvetra.vchat.app.common.api.response

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse

import java.io.Serializable

/**
 * All properties are non-null and have no defaults, so every one must be supplied at construction.
 */
data class GiftReceiveInfo(
    val comboid: String,
    val giftid: String,
    val give_time: Long,
    val num: Int,
    val giveid: String,
    val roomid: String,
    val createtime: Long,
    val name: String,
    val resource: String,
    val desc: String,
    val present: String,
    val price: Int,
    val status: Int,
    val user: BaseProfileNoCompanionResponse.Profile,
    val gift: GiftEntity,
    val uiType: Int
) : Serializable
