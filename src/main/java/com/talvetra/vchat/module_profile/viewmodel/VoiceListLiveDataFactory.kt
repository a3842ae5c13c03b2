/*
 * Factory function object creating a new, unset LiveData for voice list responses; it can be
 * passed directly as a no-argument function.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.VoiceListResponse

object VoiceListLiveDataFactory :
    (() -> MutableLiveData<VchatResponse<VoiceListResponse>>) {
    override fun invoke(): MutableLiveData<VchatResponse<VoiceListResponse>> {
        return MutableLiveData<VchatResponse<VoiceListResponse>>()
    }
}
