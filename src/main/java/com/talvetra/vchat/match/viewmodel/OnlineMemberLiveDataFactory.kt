/*
 * Singleton no-argument creator that returns a new, empty MutableLiveData for online-member
 * responses on each call.
 */
package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.OnlineMemberResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse

object OnlineMemberLiveDataFactory : () -> MutableLiveData<VchatResponse<OnlineMemberResponse>> {

    override fun invoke() = MutableLiveData<VchatResponse<OnlineMemberResponse>>()

}
