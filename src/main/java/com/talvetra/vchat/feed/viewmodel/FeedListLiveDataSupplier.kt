/*
 * Factory object that returns a new MutableLiveData for feed list responses on every invoke, so
 * its callers never share one instance.
 */
package com.talvetra.vchat.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.feed.model.data.response.FeedListResponse

object FeedListLiveDataSupplier : () -> MutableLiveData<VchatResponse<FeedListResponse>> {
    override fun invoke(): MutableLiveData<VchatResponse<FeedListResponse>> {
        return MutableLiveData()
    }
}
