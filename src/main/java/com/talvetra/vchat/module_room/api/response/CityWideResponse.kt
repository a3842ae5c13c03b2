/*
 * Carries a nullable list of recommended rooms plus nullable remain and index values, and is
 * Serializable.
 */
package com.talvetra.vchat.module_room.api.response

import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import java.io.Serializable

data class CityWideResponse(
    var rooms: MutableList<RoomRecommendBean>?,
    var remain: Boolean?,
    var index: Int?
):Serializable
