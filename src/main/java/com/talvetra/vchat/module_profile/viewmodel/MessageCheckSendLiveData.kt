/*
 * Returns a new, empty MutableLiveData<MessageCheckSendResponse> each time the object is invoked,
 * unless a Robust patch installed in changeQuickRedirect answers the call with its own instance.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * 消息发送检查
 */
object MessageCheckSendLiveData : () -> MutableLiveData<MessageCheckSendResponse> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): MutableLiveData<MessageCheckSendResponse> {
        // When the patch reports isSupported, its result is returned in place of the default and
        // cast unchecked, since generics are erased.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 41585,
            arrayOf<Class<*>>(), MutableLiveData::class.java)
        if (result.isSupported) {
            return result.result as MutableLiveData<MessageCheckSendResponse>
        }
        return MutableLiveData()
    }
}
