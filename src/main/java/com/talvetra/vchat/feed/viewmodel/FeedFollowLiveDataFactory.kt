/*
 * Acts as a no-argument function that returns a new, empty MutableLiveData for follow responses on
 * every call.
 */
package com.talvetra.vchat.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.feed.entity.FeedFollowInfo

object FeedFollowLiveDataFactory : () -> MutableLiveData<VchatResponse<FeedFollowInfo>> {

    override fun invoke(): MutableLiveData<VchatResponse<FeedFollowInfo>> {
        return MutableLiveData()
    }
}
