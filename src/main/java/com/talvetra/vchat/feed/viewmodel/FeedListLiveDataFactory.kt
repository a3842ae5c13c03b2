/*
 * Acts as a no-argument function that returns a new, empty MutableLiveData for feed list responses
 * on every call.
 */
package com.talvetra.vchat.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.feed.model.data.response.FeedListResponse

object FeedListLiveDataFactory : () -> MutableLiveData<FeedListResponse> {

    override fun invoke(): MutableLiveData<FeedListResponse> {
        return MutableLiveData()
    }
}
