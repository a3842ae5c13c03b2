/*
 * Creates a new SingleLiveEvent for a list of recommended room items on each invocation, so no
 * instance is shared.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent
import com.talvetra.vchat.match.model.response.HomePlayRecommendRoomItem

object HomePlayRecommendRoomsSupplier : () -> SingleLiveEvent<List<HomePlayRecommendRoomItem>>{
    override fun invoke(): SingleLiveEvent<List<HomePlayRecommendRoomItem>> {
        return SingleLiveEvent()
    }
}
