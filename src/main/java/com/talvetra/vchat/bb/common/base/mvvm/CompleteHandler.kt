package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

/**
 * Hides the loading state if it was shown, then runs [complete].
 */
class CompleteHandler(
    private val isShowLoading: Boolean,
    private val viewModel: BaseViewModel<*>,
    private val complete: () -> Unit
) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        if (isShowLoading) {
            // postValue is used so this is safe to call off the main thread.
            viewModel.loadingState.loading.postValue(false)
        }
        // Runs whether or not loading was shown.
        complete()
    }
}
