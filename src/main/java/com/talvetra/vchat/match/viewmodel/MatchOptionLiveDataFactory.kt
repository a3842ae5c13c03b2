/*
 * Used as a no-argument function, it builds a new SingleLiveEvent for MatchOptionSelectBean on
 * each call.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean

object MatchOptionLiveDataFactory : () -> SingleLiveEvent<MatchOptionSelectBean> {

    override fun invoke(): SingleLiveEvent<MatchOptionSelectBean> {
        return SingleLiveEvent()
    }
}
