/*
 * Hands out a new, empty MutableLiveData<FeedListResponse> on each invoke(), so each caller gets
 * its own holder unless a Robust patch supplies one instead.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object FeedListLiveData : () -> MutableLiveData<FeedListResponse> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): MutableLiveData<FeedListResponse> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 41563,
            arrayOf<Class<*>>(), MutableLiveData::class.java)
        // A patched result replaces the default and is cast without an element-type check, because
        // generic types are erased at runtime.
        if (result.isSupported) {
            return result.result as MutableLiveData<FeedListResponse>
        }
        return MutableLiveData()
    }
}
