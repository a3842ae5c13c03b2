/*
 * Used as a no-argument function, it returns a new SingleLiveEvent for HomeFindHerPlayRoomInfo on
 * each call, so callers never share one holder.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent
import com.talvetra.vchat.match.model.response.HomeFindHerPlayRoomInfo

object FindHerRoomLiveDataFactory : () -> SingleLiveEvent<HomeFindHerPlayRoomInfo> {
    override fun invoke(): SingleLiveEvent<HomeFindHerPlayRoomInfo> {
        return SingleLiveEvent()
    }
}
