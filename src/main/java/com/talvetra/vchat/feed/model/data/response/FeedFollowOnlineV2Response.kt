/*
 * Wraps a nullable followingUser list of RoomRecommendBean entries, and it is Serializable so it
 * can be passed as one object.
 */
package com.talvetra.vchat.feed.model.data.response

import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import java.io.Serializable

data class FeedFollowOnlineV2Response(
        val followingUser : List<RoomRecommendBean>?
) : Serializable
