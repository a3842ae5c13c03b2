/*
 * Creates empty LiveData holders for follow toggle responses; because the object implements the
 * function type, it can be passed directly as a factory.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse

object FollowRequestLiveDataFactory :
    (() -> MutableLiveData<VchatResponse<FollowToggleResponse>>) {
    override fun invoke(): MutableLiveData<VchatResponse<FollowToggleResponse>> {
        return MutableLiveData<VchatResponse<FollowToggleResponse>>()
    }
}
