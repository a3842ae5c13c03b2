/*
 * Wraps a nullable list of items, each carrying only a nullable bid.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import java.io.Serializable

data class PlatformRandGift (
    val gifts: List<PlatformRandGiftItem>?

): Serializable
