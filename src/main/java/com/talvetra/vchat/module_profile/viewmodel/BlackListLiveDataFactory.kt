/*
 * Hands out empty LiveData holders for add-to-blacklist responses; the object itself is the
 * no-argument factory function.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse

object BlackListLiveDataFactory :
    (() -> MutableLiveData<VchatResponse<AddBlackListResponse>>) {
    /**
     * Every call returns a separate instance with no value yet.
     */
    override fun invoke(): MutableLiveData<VchatResponse<AddBlackListResponse>> {
        return MutableLiveData<VchatResponse<AddBlackListResponse>>()
    }
}
