/*
 * Singleton factory that produces a fresh, empty MutableLiveData holding whole VchatResponse<Any>
 * values on each invocation.
 */
package com.talvetra.vchat.module_room.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse

object ResponseLiveDataFactory : () -> MutableLiveData<VchatResponse<Any>> {
    override fun invoke(): MutableLiveData<VchatResponse<Any>> {
        return MutableLiveData<VchatResponse<Any>>()
    }
}
