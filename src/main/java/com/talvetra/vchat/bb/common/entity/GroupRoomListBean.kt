/*
 * Pairs two nullable lists, recommended room users and followed users, in one Serializable value.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class GroupRoomListBean(
    var recommendUsers : List<GroupRoomListUserBean>?,
    var followingUser : List<RoomRecommendBean>?
) : Serializable
