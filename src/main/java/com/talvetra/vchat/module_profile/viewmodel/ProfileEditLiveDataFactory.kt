/*
 * Supplies a new, empty MutableLiveData<ProfileEditResponse> on every invoke, so callers never
 * share an instance through this object.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.ProfileEditResponse

object ProfileEditLiveDataFactory:()->MutableLiveData<ProfileEditResponse> {

    override fun invoke():MutableLiveData<ProfileEditResponse> {
        return MutableLiveData<ProfileEditResponse>()
    }
}
