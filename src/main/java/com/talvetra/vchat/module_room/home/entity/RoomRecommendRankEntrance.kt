/*
 * Carries a nullable rank-showing flag, avatar list and goto string as a Serializable value; a
 * null showRank is a third state, distinct from false.
 */
package com.talvetra.vchat.module_room.home.entity

import java.io.Serializable

data class RoomRecommendRankEntrance(val showRank : Boolean?,
                                     val rankAvatar : List<String>?,
                                     val gotoStr: String?):Serializable
