package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse

object BooleanLiveDataFactory : () -> MutableLiveData<VchatResponse<Boolean>> {

    /**
     * Each call returns a new, empty instance.
     */
    override fun invoke() = MutableLiveData<VchatResponse<Boolean>>()

}
