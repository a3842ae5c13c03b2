/*
 * Supplies a new, empty MutableLiveData<OneKeyUpRelationResponse> on every invoke, so each caller
 * gets its own holder with no initial value.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.entity.OneKeyUpRelationResponse

object OneKeyUpRelationLiveDataFactory:()->MutableLiveData<OneKeyUpRelationResponse> {

    override fun invoke():MutableLiveData<OneKeyUpRelationResponse> {
        return MutableLiveData<OneKeyUpRelationResponse>()
    }
}
