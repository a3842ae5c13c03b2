/*
 * One Serializable entry holding bid, avatar and userId, all nullable strings.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class GiftHallNameItem(
    val bid: String?, val avatar: String?, val userId: String?
): Serializable
