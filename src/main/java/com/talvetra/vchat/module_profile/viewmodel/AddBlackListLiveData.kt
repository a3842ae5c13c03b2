/*
 * Supplies a new, empty MutableLiveData<AddBlackListResponse> on every invoke() call, unless a
 * Robust patch placed in changeQuickRedirect takes over and returns its own instance.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * 黑名单接口
 */
object AddBlackListLiveData : () -> MutableLiveData<AddBlackListResponse> {
    /**
     * Patch hook passed to PatchProxy.proxy; when no patch handles the call, invoke falls through
     * to building a fresh LiveData.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): MutableLiveData<AddBlackListResponse> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 41519,
            arrayOf<Class<*>>(), MutableLiveData::class.java)
        if (result.isSupported) {
            return result.result as MutableLiveData<AddBlackListResponse>
        }
        return MutableLiveData()
    }
}
