/*
 * Carries extra gift attributes; the two Int fields cannot be null, while every other field may
 * be.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import java.io.Serializable

data class GiftExtra(
    val avatarframeid: Int,
    val avatarframe: String?,
    val expire: String?,
    val vip: Boolean?,
    val productId: String?,
    val biglevel: Int,
    val platformRandGift: PlatformRandGift?
): Serializable
