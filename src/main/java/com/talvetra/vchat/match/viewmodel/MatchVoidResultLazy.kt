/*
 * Each call returns a new MutableLiveData<Any> that holds no value yet.
 */
package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData

object MatchVoidResultLazy : () -> MutableLiveData<Any> {
    override fun invoke(): MutableLiveData<Any> {
        return MutableLiveData()
    }
}
