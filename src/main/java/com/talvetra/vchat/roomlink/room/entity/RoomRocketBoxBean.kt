/*
 * Bundles a BoxBean list with the now, num and rocketSwtich values in one Serializable data class.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomRocketBoxBean(val list: List<BoxBean>, val now: Long, val num: Int, val rocketSwtich: Int):Serializable
