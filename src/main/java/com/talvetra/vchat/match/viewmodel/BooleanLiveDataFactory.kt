/*
 * Supplies fresh holders for boolean results: invoking the object returns a new SingleLiveEvent,
 * and newResponseLiveData returns a new MutableLiveData wrapping a whole VchatResponse.
 */
package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent
import com.talvetra.vchat.bb.common.base.net.VchatResponse

object BooleanLiveDataFactory : () -> SingleLiveEvent<Boolean> {
    override fun invoke(): SingleLiveEvent<Boolean> {
        return SingleLiveEvent()
    }

    fun newResponseLiveData() = MutableLiveData<VchatResponse<Boolean>>()
}
