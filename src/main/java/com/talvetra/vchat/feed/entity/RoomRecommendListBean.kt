/*
 * Holds a nullable, reassignable list of RoomRecommendBean entries.
 */
package com.talvetra.vchat.feed.entity

import com.talvetra.vchat.bb.common.entity.RoomRecommendBean

data class RoomRecommendListBean(
    var rooms: List<RoomRecommendBean>?
)
