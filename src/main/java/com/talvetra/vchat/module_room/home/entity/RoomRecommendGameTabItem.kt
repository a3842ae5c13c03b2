/*
 * Holds one game tab's nullable name, icon and game id as a Serializable data-class value.
 */
package com.talvetra.vchat.module_room.home.entity

import java.io.Serializable

data class RoomRecommendGameTabItem(val name:String?,
                                    val icon:String?,
                                    val gameId:String?) : Serializable {

}
