/*
 * Supplies a fresh, empty MutableLiveData<Any> each time it is invoked.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData

object EmptyLiveDataFactory:()->MutableLiveData<Any> {

    override fun invoke():MutableLiveData<Any> {
        return MutableLiveData<Any>()
    }
}
