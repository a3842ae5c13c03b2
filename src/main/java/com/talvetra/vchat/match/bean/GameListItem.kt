/*
 * Holds one selectable game entry with an optional id and name.
 */
package com.talvetra.vchat.match.bean

import java.io.Serializable

data class GameListItem(
    var isSelected: Boolean = false,
    val id:String?,
    val name:String?
):Serializable
