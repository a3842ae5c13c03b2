/*
 * Combines a nullable page response for label recommendations with a separate nullable list of
 * labels.
 */
package com.talvetra.vchat.feed.model.data.response

import com.talvetra.vchat.bb.common.entity.FeedLableBean
import java.io.Serializable

data class FeedLabelRecommendListResponse(
        val pageResponse: FeedLabelRecommendPageResponse?,
        val labels: List<FeedLableBean>?
) : Serializable
