/*
 * Returns a new SingleLiveEvent holding a whole VchatResponse<SoulMatchCheckResponse>, the same
 * wrapped type that CheckResponseHandler stores.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse

object SoulMatchCheckLiveDataFactory : () -> SingleLiveEvent<VchatResponse<SoulMatchCheckResponse>>{
    override fun invoke(): SingleLiveEvent<VchatResponse<SoulMatchCheckResponse>> {
        return SingleLiveEvent()
    }
}
