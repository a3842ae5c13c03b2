/*
 * Builds a fresh, empty MutableLiveData<ProfileGuardResponse> each time the object is invoked,
 * unless a Robust patch in changeQuickRedirect takes over and returns its own instance.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.entity.ProfileGuardResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * 守护信息
 */
object ProfileGuardLiveData : () -> MutableLiveData<ProfileGuardResponse> {
    /**
     * Patch hook consulted by PatchProxy.proxy; with no patch handling the call, invoke falls
     * through to the new LiveData.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): MutableLiveData<ProfileGuardResponse> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 41575,
            arrayOf<Class<*>>(), MutableLiveData::class.java)
        if (result.isSupported) {
            return result.result as MutableLiveData<ProfileGuardResponse>
        }
        return MutableLiveData()
    }
}
