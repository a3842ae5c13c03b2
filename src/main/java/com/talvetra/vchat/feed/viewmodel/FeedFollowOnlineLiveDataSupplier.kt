/*
 * Factory object whose every invoke creates a new, empty MutableLiveData for the combined
 * online-and-list response.
 */
package com.talvetra.vchat.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.feed.model.data.response.FeedFollowOnlineAndListResponse

object FeedFollowOnlineLiveDataSupplier : () -> MutableLiveData<FeedFollowOnlineAndListResponse> {
    override fun invoke(): MutableLiveData<FeedFollowOnlineAndListResponse> {
        return MutableLiveData()
    }
}
