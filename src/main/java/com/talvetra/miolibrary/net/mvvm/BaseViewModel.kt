/*
 * Runs network calls for a ViewModel in coroutines and routes their outcome to success, error and
 * completion callbacks. launchOnlyResult shows the loading indicator, runs the request on the IO
 * dispatcher inside viewModelScope, and hands the response to executeResponse, which passes OK
 * responses to success and throws a ResponseThrowable otherwise. Both handleException overloads
 * catch any Throwable, convert it through ExceptionHandler for the error callback, and call
 * complete in a finally block, which is where the loading flag is cleared.
 */
package com.talvetra.miolibrary.net.mvvm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talvetra.miolibrary.api.response.CommonResponse
import com.talvetra.miolibrary.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 描述: MVVM + Repository 基类
 */
abstract class BaseViewModel<R : ApiService>(application: Application) : AndroidViewModel(application) {

    //加载框状态
    private val loadingState by lazy { LiveEventHolder() }
    abstract fun createRepository(): R
    /**
     * Lazy, so the abstract createRepository runs only once, on first access, after the subclass
     * is fully constructed.
     */
    val repository: R by lazy { createRepository() }

    /**
     * 不跟随生命周期的协程
     * @param block: 协程体
     */
    fun launchDataWithoutLifecycle(block: suspend CoroutineScope.() -> Unit) {
        // GlobalScope is not cancelled when the ViewModel is cleared, so block can outlive it.
        GlobalScope.launch {
            block()
        }
    }

    /**
     * 跟随生命周期的协程
     * @param block: 协程体
     */
    fun launchDataWithLifecycle(block: suspend CoroutineScope.() -> Unit) {
        // viewModelScope cancels block when the ViewModel is cleared.
        viewModelScope.launch {
            block()
        }
    }

    /**
     * 执行请求，结束时关闭加载框
     * @param block:    挂起函数
     * @param showLog:  默认的错误处理是否打印日志
     * @param error:    执行失败
     * @param complete: 执行完成
     */
    fun launchDataForever(
        block: suspend CoroutineScope.() -> Unit,
        showLog: Boolean = true,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit = {
            if (showLog) {
                Logger.error(it.errMsg)
            }
        },
        complete: suspend CoroutineScope.() -> Unit = {}
    ) {
        // Runs on the IO dispatcher in GlobalScope, so it keeps going after the ViewModel is
        // cleared.
        GlobalScope.launch(Dispatchers.IO) {
            val realBlock = withContext(Dispatchers.IO) {
                block
            }
            handleException(
                realBlock,
                { error(it) },
                {
                    // Posts false on every finish, success or failure, because this lambda runs in
                    // handleException's finally.
                    loadingState.loading.postValue(false)
                    complete()
                }
            )
        }
    }

    /**
     * 调用后台接口同步等待结果
     * @param block:         挂起函数：接口请求API，如retrofit
     * @param success:       执行成功，响应的结果
     * @param isShowLoading: 是否显示加载框，默认会显示
     * @param isShowLog:     默认的错误处理是否打印日志
     * @param error:         执行失败，包含接口返回的错误、运行代码错误等
     * @param complete:      执行完成
     *
     * 注意！该请求有生命周期感应
     */
    fun <T> launchOnlyResult(
        block: suspend CoroutineScope.() -> CommonResponse<T>,
        success: (CommonResponse<T>) -> Unit,
        isShowLoading: Boolean = true,
        isShowLog: Boolean = true,
        error: (ResponseThrowable) -> Unit = {
            if (isShowLog) {
                Logger.error(it.errMsg)
            }
        },
        complete: () -> Unit = {}
    ) {
        // 判断是否需要显示【加载对话框】
        if (isShowLoading) {
            // postValue lets this be called from any thread; the matching false is posted in the
            // complete callback below.
            loadingState.loading.postValue(true)
        }
        // 开启协程
        viewModelScope.launch {
            handleException(
                {
                    //还可在协程回调内切换线程
                    withContext(Dispatchers.IO) {
                        // Only the request itself runs on IO; the callbacks below run back on
                        // viewModelScope's dispatcher.
                        block()
                    }
                },
                { res ->
                    executeResponse(res) {
                        success(it)
                    }
                },
                {
                    error(it)
                },
                {
                    if (isShowLoading) {
                        loadingState.loading.postValue(false)
                    }
                    complete()
                }
            )
        }
    }

    internal suspend fun <T> executeResponse(
        response: CommonResponse<T>,
        success: suspend CoroutineScope.(CommonResponse<T>) -> Unit
    ) {
        coroutineScope {
            if (response.isOk()) {
                success(response)
            } else {
                // Throwing rather than calling error directly lets handleException's catch route
                // server failures and local exceptions through one path.
                throw ResponseThrowable(response.ec, response.em, isServer = true)
            }
        }
    }

    /**
     * 调用后台接口同步等待结果
     * @param block:       挂起函数：接口请求API，如retrofit
     * @param success: 执行成功，响应的结果
     * @param error:       执行失败，包含接口返回的错误、运行代码错误等
     * @param complete:    执行完成
     */
    internal suspend fun <T> handleException(
        block: suspend CoroutineScope.() -> CommonResponse<T>,
        success: suspend CoroutineScope.(CommonResponse<T>) -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            try {
                val response = block()
                success(response)
            } catch (e: Throwable) {
                // Every Throwable, cancellation included, is converted and passed to error.
                error(ExceptionHandler.instance.convert(e))
            } finally {
                // complete runs whether block succeeded or failed, even if error itself throws.
                complete()
            }
        }
    }

    /**
     * Same flow as the overload above, for blocks that return nothing, so there is no success
     * step.
     */
    internal suspend fun handleException(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            try {
                block()
            } catch (e: Throwable) {
                error(ExceptionHandler.instance.convert(e))
            } finally {
                complete()
            }
        }
    }
}
