/*
 * Factory object: every invoke returns a new MutableLiveData for crack feed responses, holding no
 * value until one is set.
 */
package com.talvetra.vchat.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.feed.model.data.response.FeedCrackResponse

object FeedCrackLiveDataSupplier : () -> MutableLiveData<VchatResponse<FeedCrackResponse>> {
    override fun invoke(): MutableLiveData<VchatResponse<FeedCrackResponse>> {
        return MutableLiveData()
    }
}
