/*
 * Serializable pair of an optional banner image and its goto string, both defaulting to null.
 */
package com.talvetra.vchat.module_room.gift.v2

import java.io.Serializable

data class RoomGiftBannerV2(var gotoStr: String? = null,
                            var image: String? = null ) : Serializable
