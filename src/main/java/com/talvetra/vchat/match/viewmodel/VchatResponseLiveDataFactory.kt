/*
 * Builds a new MutableLiveData for a VchatResponse of Boolean on each call, the same type
 * BooleanLiveDataFactory.newResponseLiveData returns.
 */
package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse

object VchatResponseLiveDataFactory : (() -> MutableLiveData<VchatResponse<Boolean>>) {
    override fun invoke(): MutableLiveData<VchatResponse<Boolean>> {
        return MutableLiveData()
    }
}
