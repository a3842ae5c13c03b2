/*
 * Singleton that can be passed where a () -> MutableLiveData lambda is expected; every invoke
 * returns a new MutableLiveData<GroupProfileMemberResponse> that holds no value yet.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse

object GroupProfileMemberLiveDataProvider : () -> MutableLiveData<GroupProfileMemberResponse> {
    override fun invoke(): MutableLiveData<GroupProfileMemberResponse> {
        return MutableLiveData<GroupProfileMemberResponse>()
    }
}
