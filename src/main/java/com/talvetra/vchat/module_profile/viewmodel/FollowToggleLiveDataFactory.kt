/*
 * Supplies new, empty LiveData holders for follow-toggle results: invoke gives one for the bare
 * response, and newResponseLiveData gives one wrapping the full VchatResponse.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse

object FollowToggleLiveDataFactory:()->MutableLiveData<FollowToggleResponse> {

    override fun invoke():MutableLiveData<FollowToggleResponse> {
        return MutableLiveData<FollowToggleResponse>()
    }

    /**
     * Each call returns a separate instance.
     */
    fun newResponseLiveData(): MutableLiveData<VchatResponse<FollowToggleResponse>> {
        return MutableLiveData<VchatResponse<FollowToggleResponse>>()
    }
}
