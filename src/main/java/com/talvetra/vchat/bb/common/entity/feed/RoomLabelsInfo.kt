/*
 * Serializable room label carrying display text, a goto target and optional background colours.
 */
package com.talvetra.vchat.bb.common.entity.feed

import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean

import java.io.Serializable

data class RoomLabelsInfo(
    val goto : String,
    val text : String,
    var colours : MutableList<RoomBackgroundColorBean>?
):Serializable {

}
