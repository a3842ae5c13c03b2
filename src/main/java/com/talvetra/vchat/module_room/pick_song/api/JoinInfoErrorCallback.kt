/*
 * Handles a request failure by passing null to the caller's join-info block, the same value it
 * sees when no data arrives.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.bb.common.entity.gift.PickSingJoinInfo

class JoinInfoErrorCallback(private val block: (PickSingJoinInfo?) -> Unit) : Function1<ResponseThrowable, Unit> {
    override fun invoke(throwable: ResponseThrowable) {
        block(null)
    }
}
