/*
 * Used as a no-argument function, it returns a new SingleLiveEvent for
 * MatchRecommendRoomTypeResponse on each call, so no holder is shared.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent
import com.talvetra.vchat.match.model.response.MatchRecommendRoomTypeResponse

object RoomTypeLiveDataFactory : () -> SingleLiveEvent<MatchRecommendRoomTypeResponse> {
    override fun invoke(): SingleLiveEvent<MatchRecommendRoomTypeResponse> {
        return SingleLiveEvent()
    }
}
