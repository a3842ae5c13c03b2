/*
 * One recommended label with its feed profile, display strings for heat and feed count, and the
 * feed owner's id, where every field is nullable.
 */
package com.talvetra.vchat.feed.model.data.response

import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import java.io.Serializable

data class FeedLabelRecommendLabelInfo(
        val feedProfile: FeedInfoResourceBean?,
        val label: FeedLableBean?,
        var followLabel: Boolean?, // 是否关注
        val labelHeatStr: String?, // 热度
        val feedCountStr: String?, // 数量
        val feedOwnerId: String? // 动态发布者ID
) : Serializable
