/*
 * Serializable level row pairing a level with minVal and maxVal bounds.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class HatGrabLevelConfigList(
    val level:Int,
    val minVal:Int,
    val maxVal:Int,
    val hatIcon:String?,
):Serializable
