package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse

/**
 * Each call returns a new, empty holder, so no follow result is shared between callers.
 */
object FollowToggleLiveDataFactory:()->MutableLiveData<FollowToggleResponse> {

    override fun invoke():MutableLiveData<FollowToggleResponse> {
        return MutableLiveData<FollowToggleResponse>()
    }
}
