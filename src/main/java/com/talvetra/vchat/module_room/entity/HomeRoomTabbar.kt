/*
 * Tab bar data whose strings default to empty and whose list defaults to null.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class HomeRoomTabbar(
    var icon: String? = "",
    var rankGoto: String? = "",
    var lists: List<ListsEntity>? = null
) : Serializable
