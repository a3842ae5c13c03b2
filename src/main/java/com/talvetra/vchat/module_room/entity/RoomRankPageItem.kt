/*
 * Pairs a nullable page title with the dateType and tabType integers of one rank page.
 */
package com.talvetra.vchat.module_room.entity

data class RoomRankPageItem(
    val pageTitle: String?,
    val dateType: Int,
    val tabType: Int
)
