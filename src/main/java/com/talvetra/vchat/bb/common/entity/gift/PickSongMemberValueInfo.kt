/*
 * Serializable pairing of an optional user id with a sound value.
 */
package com.talvetra.vchat.bb.common.entity.gift

import java.io.Serializable

data class PickSongMemberValueInfo(
    var userId : String?,
    var soundValue : Int
):Serializable {
}
