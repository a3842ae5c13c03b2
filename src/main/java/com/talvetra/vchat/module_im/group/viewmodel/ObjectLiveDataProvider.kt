/*
 * Factory object that returns a new MutableLiveData<Any> with no value on each invoke.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import androidx.lifecycle.MutableLiveData

object ObjectLiveDataProvider : () -> MutableLiveData<Any> {
    override fun invoke(): MutableLiveData<Any> {
        return MutableLiveData<Any>()
    }
}
