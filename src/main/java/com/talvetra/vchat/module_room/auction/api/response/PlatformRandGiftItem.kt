/*
 * Serializable item holding one bid string, which may be null.
 */
package com.talvetra.vchat.module_room.auction.api.response

import java.io.Serializable

data class PlatformRandGiftItem(
        val bid: String?
): Serializable
