/*
 * Returns a new SingleLiveEvent<MatchRecommendPlayTopCardResponse> each time it is invoked;
 * nothing is cached between calls.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent
import com.talvetra.vchat.match.model.response.MatchRecommendPlayTopCardResponse

object PlayTopCardStateFactory: () -> SingleLiveEvent<MatchRecommendPlayTopCardResponse> {
    override fun invoke(): SingleLiveEvent<MatchRecommendPlayTopCardResponse> {
      return SingleLiveEvent()
    }
}
