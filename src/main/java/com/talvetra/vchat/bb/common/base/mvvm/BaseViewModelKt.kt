/*
 * Starts a coroutine in the ViewModel's viewModelScope that can wrap block with a loading flag on
 * loadingState, then calls complete.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Returns the Job from launch; block's exceptions are not caught here, so after the cleanup they
 * still reach the coroutine.
 */
fun <R : MvvmKt> BaseViewModel<R>.launchData(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    isShowLoading: Boolean = true,
    complete: () -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) = viewModelScope.launch(context, start) {
    if (isShowLoading) {
        loadingState.loading.postValue(true)
    }
    try {
        block()
    } finally {
        // Runs whether block returns normally or throws, so loading is cleared and complete is
        // called.
        if (isShowLoading) {
            loadingState.loading.postValue(false)
        }
        // complete runs only after the loading flag has been posted false.
        complete()
    }
}
