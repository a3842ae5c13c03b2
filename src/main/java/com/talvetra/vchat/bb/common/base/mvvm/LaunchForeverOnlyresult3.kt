/*
 * Bundles a request's work, success, error and completion handlers into four step objects and
 * passes their invoke references to the view model's executeWithCallbacks, in that order. The
 * block runs on Dispatchers.IO. A success response goes through the view model's dispatchResponse.
 * An error can show a toast, and completion clears the loading flag.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 组合执行、成功、错误、完成四个步骤并交给 ViewModel 执行
 */
class LaunchForeverOnlyresult3(
    private val viewModel: BaseViewModel<*>,

    // 要执行的代码块
    private val block: suspend CoroutineScope.() -> Unit,

    private val success: (VchatResponse) -> Unit,

    // 错误回调
    private val error: (ResponseThrowable) -> Unit,

    // 是否显示错误提示
    private val isShowErrorToast: Boolean,

    // 完成回调
    private val complete: () -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // New step objects are built on every invocation; each reference takes a scope, so
        // executeWithCallbacks has to supply one to every step.
        viewModel.executeWithCallbacks(
            LaunchForeverOnlyresult3Launch(block)::invoke,
            LaunchForeverOnlyresult3Success(viewModel, success)::invoke,
            LaunchForeverOnlyresult3Error(error, isShowErrorToast)::invoke,
            LaunchForeverOnlyresult3Complete(viewModel, complete)::invoke
        )
    }


}
