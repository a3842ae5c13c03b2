/*
 * Serializable wrapper around a nullable list of PlatformRandGiftItem entries.
 */
package com.talvetra.vchat.module_room.auction.api.response

import java.io.Serializable

data class PlatformRandGift (
        val gifts: List<PlatformRandGiftItem>?
) :Serializable
