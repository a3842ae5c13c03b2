/*
 * Runs block and hands its result to success. Any throwable from either is converted by
 * ExceptionHandle.handleException and passed to error, and complete runs afterwards in every case.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class HandleExceptionBlock (
    private val success: suspend CoroutineScope.(Any?) -> Unit,
    private val block: suspend CoroutineScope.() -> Any?,
    private val viewModel: BaseViewModel<*>,
    private val error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
    private val complete: suspend CoroutineScope.() -> Unit
){

    suspend operator fun invoke (scope: CoroutineScope) {

        try {
            // Because success is inside the try, an exception it throws also reaches error.
            success(scope, block(scope))
        }catch (e : Throwable){
            // Errors are only reported while the view model's scope is still alive
            if(viewModel.viewModelScope.isActive){
                error(scope, ExceptionHandle.handleException(e))
            }
        }finally {
            // Runs even when error is skipped or throws.
            complete(scope)
        }
    }
}
