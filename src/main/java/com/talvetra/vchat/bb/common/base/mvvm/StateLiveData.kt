package com.talvetra.vchat.bb.common.base.mvvm

import androidx.lifecycle.MutableLiveData

/**
 * LiveData that keeps the last state: unlike SingleLiveEvent, a new observer receives the current
 * value.
 */
class StateLiveData<T> : MutableLiveData<T>()
