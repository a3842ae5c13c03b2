/*
 * Creates a fresh, empty MutableLiveData<FollowToggleResponse> each time the object is invoked as
 * a function, unless a Robust patch in changeQuickRedirect returns its own instance.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * 关注取消接口
 */
object FollowToggleLiveData : () -> MutableLiveData<FollowToggleResponse> {
    /**
     * Patch hook read by PatchProxy.proxy; if no patch handles the call, invoke returns a newly
     * built LiveData.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): MutableLiveData<FollowToggleResponse> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 41573,
            arrayOf<Class<*>>(), MutableLiveData::class.java)
        if (result.isSupported) {
            return result.result as MutableLiveData<FollowToggleResponse>
        }
        return MutableLiveData()
    }
}
