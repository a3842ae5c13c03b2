/*
 * Pairs two wrapped responses, the followed-users online data and a feed list, and either one may
 * be null.
 */
package com.talvetra.vchat.feed.model.data.response

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import java.io.Serializable

data class FeedFollowOnlineAndListResponse(
        val friendOnlineResponse: VchatResponse<FeedFollowOnlineV2Response>?,
        val feedListResponse: VchatResponse<FeedListResponse>?
) : Serializable
