/*
 * Pairs a banner image string with its gotoStr; both default to null.
 */
package com.talvetra.vchat.module_room.grouppk.api

import java.io.Serializable

data class RoomGiftBannerV2(
        var gotoStr : String? = null,
        var image : String? = null
) : Serializable
