/*
 * Builds one combined response for a feed page by loading, one after the other, the follow online
 * list (first page only) and then the city feed list.
 */
package com.talvetra.vchat.feed.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.feed.model.data.response.FeedFollowOnlineAndListResponse

suspend fun feedFollowOnlineAndList(
    index: Int,
    viewModel: FeedListViewModel,
    count: String?,
    feedid: String?
): VchatResponse<FeedFollowOnlineAndListResponse> {
    // Only the first page loads the online list; a failure there is ignored
    val followOnline = if (index == 0) {
        try {
            viewModel.model.getFollowOnlineList()
        } catch (_: Exception) {
            null
        }
    } else {
        null
    }

    // Exceptions from this call are not caught here, so they reach the caller.
    val list = viewModel.model.getFeedListByCity(index, count, feedid)
    return VchatResponse<FeedFollowOnlineAndListResponse>().apply {
        // ec is always 0 here; when index is not 0, followOnline is null.
        ec = 0
        data = FeedFollowOnlineAndListResponse(followOnline, list)
    }
}
