/*
 * Holds one nullable bid string and is the element type of PlatformRandGift's list.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import java.io.Serializable

data class PlatformRandGiftItem(
    val bid: String?
) : Serializable
