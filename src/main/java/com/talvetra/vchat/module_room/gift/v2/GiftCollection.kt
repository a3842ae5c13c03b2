/*
 * A serializable holder for a gift collection's nullable iconUrl and iconGoto.
 */
package com.talvetra.vchat.module_room.gift.v2

import java.io.Serializable

data class GiftCollection(
    var iconUrl: String?,
    var iconGoto: String?,

) : Serializable{

}
