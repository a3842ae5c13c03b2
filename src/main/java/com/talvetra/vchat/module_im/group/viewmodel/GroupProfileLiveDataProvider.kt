/*
 * Singleton usable as a () -> MutableLiveData factory lambda; every invoke creates a separate,
 * empty MutableLiveData for GroupProfileResponse, so callers never share one instance.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse

object GroupProfileLiveDataProvider :() -> MutableLiveData<GroupProfileResponse>{
    override fun invoke(): MutableLiveData<GroupProfileResponse> {
        return MutableLiveData<GroupProfileResponse>()
    }

}
