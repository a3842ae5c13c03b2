/*
 * Serializable record of two LeftUser slots and two room ids, with emptyView defaulting to false.
 */
package com.talvetra.vchat.module_room.accompany.response

import java.io.Serializable

data class Cabin(val leftUser: LeftUser?, val relateRoomId:String?, val rightUser: LeftUser?, val roomId:String?, var emptyView: Boolean = false) : Serializable
