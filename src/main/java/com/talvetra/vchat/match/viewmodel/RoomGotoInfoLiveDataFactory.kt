/*
 * Returns a new SingleLiveEvent<MatchRecommendRoomGotoInfoResponse> on every invocation, so each
 * caller gets a separate event.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent
import com.talvetra.vchat.match.model.response.MatchRecommendRoomGotoInfoResponse

object RoomGotoInfoLiveDataFactory : () -> SingleLiveEvent<MatchRecommendRoomGotoInfoResponse> {
    override fun invoke(): SingleLiveEvent<MatchRecommendRoomGotoInfoResponse> {
        return SingleLiveEvent()
    }
}
