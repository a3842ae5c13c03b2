package com.talvetra.miolibrary.net.mvvm

import androidx.lifecycle.MutableLiveData

/**
 * Live state of a BaseViewModel: whether its loading box shows.
 */
class LiveEventHolder {
    /**
     * Holds no value until one is set, so observers get nothing before that.
     */
    val loading = MutableLiveData<Boolean>()
}
