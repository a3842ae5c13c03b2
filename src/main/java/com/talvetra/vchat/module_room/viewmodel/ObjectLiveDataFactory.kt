/*
 * Singleton factory that yields a new, untyped MutableLiveData<Any> on every call.
 */
package com.talvetra.vchat.module_room.viewmodel

import androidx.lifecycle.MutableLiveData

object ObjectLiveDataFactory : () -> MutableLiveData<Any> {
    override fun invoke(): MutableLiveData<Any> {
        return MutableLiveData<Any>()
    }
}
