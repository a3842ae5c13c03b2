/*
 * Splits a launched task into block, error and completion parts, wraps each in its LaunchGo class
 * and passes all three to the view model's executeWithError.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 启动协程
 */
internal class LaunchGoRunner(
    private val viewModel: BaseViewModel<*>,
    private val block: suspend CoroutineScope.() -> Unit,
    private val error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
    private val isShowErrorToast: Boolean,
    private val complete: suspend CoroutineScope.() -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val blockRunner = LaunchGoBlockRunner(block)
        // Only fetching the block happens on the IO dispatcher; the block itself comes back unrun.
        val wrapBlock = withContext(Dispatchers.IO) {
            blockRunner.invoke(scope)
        }

        val errorHandler = LaunchGoErrorHandler(error, isShowErrorToast)
        val completeHandler = LaunchGoCompleteHandler(viewModel, complete)

        // executeWithError decides when and where the block, error handler and completion handler
        // run.
        viewModel.executeWithError(wrapBlock, errorHandler, completeHandler)
    }

}
