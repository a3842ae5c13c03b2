/*
 * Completion step: turns the view model's loading flag off, then runs the caller's completion
 * callback.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

/**
 * 结束加载状态并调用完成回调
 */
class LaunchForeverOnlyresult3Complete(
    private val viewModel: BaseViewModel<*>,
    private val complete: () -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // postValue lets this be called off the main thread.
        viewModel.loadingState.loading.postValue(false)
        complete.invoke()
    }

}
