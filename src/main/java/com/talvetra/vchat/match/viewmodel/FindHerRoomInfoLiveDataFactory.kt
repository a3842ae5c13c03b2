/*
 * Supplies a new, empty SingleLiveEvent for nullable HomeFindHerPlayRoomInfo each time it is
 * called.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent
import com.talvetra.vchat.match.model.response.HomeFindHerPlayRoomInfo

val FindHerRoomInfoLiveDataFactory: () -> SingleLiveEvent<HomeFindHerPlayRoomInfo?> = { SingleLiveEvent() }
