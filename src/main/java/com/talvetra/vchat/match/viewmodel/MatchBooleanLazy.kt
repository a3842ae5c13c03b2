/*
 * Each call returns a new MutableLiveData<Boolean> that holds no value yet.
 */
package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData

object MatchBooleanLazy : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
