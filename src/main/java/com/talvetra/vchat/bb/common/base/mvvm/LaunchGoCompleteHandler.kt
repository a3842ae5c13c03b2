/*
 * Completion step for a launched task: clears the view model's loading flag, then runs the
 * caller's complete callback in the given scope.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

/**
 * 结束操作
 */
internal class LaunchGoCompleteHandler(
    private val viewModel: BaseViewModel<*>,
    private val complete: suspend CoroutineScope.() -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // postValue lets this run off the main thread; observers get the value later, not
        // necessarily before complete runs.
        viewModel.loadingState.loading.postValue(false)
        scope.complete()
    }

}
