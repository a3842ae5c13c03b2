/*
 * Factory function object that creates a new, valueless LiveData for user-in-room info responses
 * on each call.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse

object UserInRoomInfoLiveDataFactory :
    (() -> MutableLiveData<VchatResponse<UserInRoomInfoResponse>>) {
    /**
     * Instances are never reused.
     */
    override fun invoke(): MutableLiveData<VchatResponse<UserInRoomInfoResponse>> {
        return MutableLiveData<VchatResponse<UserInRoomInfoResponse>>()
    }
}
