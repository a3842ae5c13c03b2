/*
 * Base AndroidViewModel that runs suspend requests in viewModelScope and routes each outcome to
 * success, error and complete callbacks. launchOnlyresult can post true to loadingState.loading
 * and then launch a coroutine. In that coroutine, executeWithCallbacks passes the block's response
 * through dispatchResponse to success. Any Throwable is converted by ExceptionHandle into a
 * ResponseThrowable and passed to error, and a finally step posts false and calls complete. The
 * data model comes from the subclass's createModel.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

abstract class BaseViewModel<R: MvvmKt>(application: Application) : AndroidViewModel(application) {

    /**
     * createModel runs on first read of model, not during construction, so subclass fields it
     * relies on are already initialized.
     */
    val model: R by lazy { createModel() }

    val appContext: Application = application

    /**
     * 创建数据源模型
     */
    abstract fun createModel(): R


    fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job {
        // Jobs started here are cancelled when the ViewModel is cleared.
        return viewModelScope.launch { block() }
    }

    fun <T> launchOnlyresult(block: suspend CoroutineScope.() -> VchatResponse<T>, success: (VchatResponse<T>) -> Unit, error: (ResponseThrowable) -> Unit, complete: () -> Unit = {}) {
        // Error is required here and is forwarded with isShowErrorToast false and loading shown.
        launchOnlyresult(block, success, isShowErrorToast = false, isShowLoading = true, error, complete)
    }

    /**
     * 启动协程
     */
    fun <T> launchOnlyresult(block: suspend CoroutineScope.() -> VchatResponse<T>, success: (VchatResponse<T>) -> Unit,
                isShowErrorToast: Boolean = true,
                isShowLoading: Boolean = true, error: (ResponseThrowable) -> Unit = {}, complete: () -> Unit = {}) {
        // The true value is posted on the calling thread before the coroutine starts, so observers
        // see loading before any request work begins.
        if (isShowLoading) {
            loadingState.loading.postValue(true)
        }
        launchCoroutine {
            executeWithCallbacks(
                { block() },
                { response -> success(response) },
                { throwable -> error(throwable) },
                {
                    // 请求结束后关闭加载状态
                    if (isShowLoading) {
                        loadingState.loading.postValue(false)
                    }
                    complete()
                })
        }
    }

    /**
     * 执行请求
     */
    private suspend fun <T> executeWithCallbacks(
        block: suspend CoroutineScope.() -> VchatResponse<T>,
        success: suspend CoroutineScope.(VchatResponse<T>) -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            try {
                // A throwing success handler is caught by the same catch, so it is reported
                // through error as well.
                dispatchResponse(block(), success)
            } catch (throwable: Throwable) {
                val exception = ExceptionHandle.handleException(throwable)
                error(exception)
            } finally {
                // Runs after both the success and the error path, so loading is switched off and
                // complete is called whichever way the request ends.
                complete()
            }
        }
    }

    /**
     * 执行请求
     */
    private suspend fun executeWithError(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            try {
                block()
            } catch (throwable: Throwable) {
                val exception = ExceptionHandle.handleException(throwable)
                error(exception)
            } finally {
                complete()
            }
        }
    }

    /**
     * 分发响应结果
     */
    private suspend fun <T> dispatchResponse(
        response: VchatResponse<T>,
        handler: suspend CoroutineScope.(VchatResponse<T>) -> Unit
    ) {
        coroutineScope {
            handler(response)
        }
    }

    /**
     * 通用LiveData封装
     */
    inner class LoadingState {
        val loading: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }

    }

    /**
     * Created lazily on first access and held for the life of this ViewModel.
     */
    val loadingState: LoadingState by lazy { LoadingState() }
}
