package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse

object FollowToggleLiveDataFactory :
    (() -> MutableLiveData<VchatResponse<FollowToggleResponse>>) {
    /**
     * Each invocation produces its own LiveData, independent of FollowRequestLiveDataFactory.
     */
    override fun invoke(): MutableLiveData<VchatResponse<FollowToggleResponse>> {
        return MutableLiveData<VchatResponse<FollowToggleResponse>>()
    }
}
