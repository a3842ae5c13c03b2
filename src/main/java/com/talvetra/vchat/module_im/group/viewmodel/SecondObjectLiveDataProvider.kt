/*
 * Factory object whose invoke returns a new MutableLiveData<Any> with no value each time.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import androidx.lifecycle.MutableLiveData

object SecondObjectLiveDataProvider : () -> MutableLiveData<Any> {
    override fun invoke(): MutableLiveData<Any> {
        return MutableLiveData<Any>()
    }
}
