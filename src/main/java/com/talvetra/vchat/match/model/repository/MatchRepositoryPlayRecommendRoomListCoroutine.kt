/*
 * Fetches recommended play rooms through the default MatchApi provider inside a coroutine scope.
 */
package com.talvetra.vchat.match.model.repository

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.HomePlayRecommendRoomItem
import kotlinx.coroutines.coroutineScope

/**
 * locationEnabled is passed unchanged, and the provider is invoked again on every call.
 */
suspend fun MatchRepository.getPlayRecommendRoomList(locationEnabled: String) : VchatResponse<List<HomePlayRecommendRoomItem>> = coroutineScope { MatchRepositoryDefaultProvider().fetchRecommendRooms(locationEnabled) }
