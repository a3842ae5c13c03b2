/*
 * Factory function object for feed list response LiveData; the object itself can be passed as a
 * no-argument function.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.feed.model.data.response.FeedListResponse

object FeedListLiveDataFactory :
    (() -> MutableLiveData<VchatResponse<FeedListResponse>>) {
    /**
     * New instance per call, holding no value.
     */
    override fun invoke(): MutableLiveData<VchatResponse<FeedListResponse>> {
        return MutableLiveData<VchatResponse<FeedListResponse>>()
    }
}
