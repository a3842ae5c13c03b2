/*
 * Produces a fresh LiveData for a bare user profile response, which, unlike the sibling factories,
 * is not wrapped in VchatResponse.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.UserProfileResponse

object UserProfileLiveDataFactory :
    (() -> MutableLiveData<UserProfileResponse>) {
    override fun invoke(): MutableLiveData<UserProfileResponse> {
        return MutableLiveData<UserProfileResponse>()
    }
}
