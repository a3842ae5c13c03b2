/*
 * Supplies a new, empty MutableLiveData<NewUserProfile> on each invoke, with its type argument
 * inferred from the return type.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile

object NewUserProfileLiveDataFactory:()->MutableLiveData<NewUserProfile> {
    override fun invoke():MutableLiveData<NewUserProfile> {
        return MutableLiveData()
    }
}
