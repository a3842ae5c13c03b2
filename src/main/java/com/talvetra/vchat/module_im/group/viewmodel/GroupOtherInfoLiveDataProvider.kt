/*
 * Singleton that can be passed as a () -> MutableLiveData factory lambda; each invoke returns a
 * new MutableLiveData<GroupOtherInfoResponse> with no value set.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.group.api.response.GroupOtherInfoResponse

object GroupOtherInfoLiveDataProvider : () -> MutableLiveData<GroupOtherInfoResponse> {
    override fun invoke(): MutableLiveData<GroupOtherInfoResponse> {
       return MutableLiveData<GroupOtherInfoResponse>()
    }

}
