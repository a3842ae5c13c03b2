/*
 * Completion step that first sets the view model's loading flag to false and then runs the
 * supplied complete block with the given scope as receiver.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

internal class LaunchForeverCompleteLambda(
    private val viewModel: BaseViewModel<*>,
    private val complete: suspend CoroutineScope.() -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.loadingState.loading.postValue(false)
        complete(scope)
    }
}
