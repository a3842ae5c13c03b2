/*
 * Each call returns a new, empty MutableLiveData for the soul match check response, so every
 * caller gets its own holder.
 */
package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse

object SoulMatchCheckLazy : () -> MutableLiveData<VchatResponse<SoulMatchCheckResponse>> {
    override fun invoke(): MutableLiveData<VchatResponse<SoulMatchCheckResponse>> {
        return MutableLiveData()
    }
}
