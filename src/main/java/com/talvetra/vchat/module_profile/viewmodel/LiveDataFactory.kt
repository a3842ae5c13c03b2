/*
 * Creates a new empty MutableLiveData on every call, so callers never share one instance.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData

// LiveData的工厂方法
internal object LiveDataFactory : () -> MutableLiveData<Any> {
    override fun invoke(): MutableLiveData<Any> = MutableLiveData()
}
