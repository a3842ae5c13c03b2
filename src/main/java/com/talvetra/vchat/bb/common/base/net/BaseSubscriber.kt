/*
 * Wraps an RxJava subscriber around network calls whose elements are VchatResponse objects.
 * onStart checks connectivity and may show a loading dialog through the presenter. onNext routes
 * each response by its ec field to onSuccess or onFailure. onError maps the exception type to a
 * numeric code and a toast message. Subclasses implement onSuccess and onFailure, and may override
 * onErrorWithCode or onErrorMessage to react to transport failures. The dialog is dismissed on
 * both completion and error.
 */
package com.talvetra.vchat.bb.common.base.net

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.basemvp.MvpPresenter
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import io.reactivex.subscribers.DisposableSubscriber
import org.json.JSONException
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class BaseSubscriber<T>(private var view: MvpPresenter? = null, private var showLoading: Boolean = false) : DisposableSubscriber<Any>() {

    private val tag = "BaseSubscriber"

    override fun onNext(response: Any) {
        // The stream is typed Any, so this cast is unchecked. Because of erasure, a payload of the
        // wrong T only fails when it is read inside onSuccess, where dispatchResponse catches the
        // ClassCastException.
        dispatchResponse(response as VchatResponse<T>)
    }

    public override fun onStart() {
        super.onStart()
        // With no network the request is cancelled and reported as a timeout through onError.
        if (!DeviceInfo.isNetworkAvailable()) {
            cancel()
            onError(SocketTimeoutException())
            return
        }

        if (showLoading) {
            // The dialog is shown only while the presenter is still alive.
            if (null != view && view!!.isAlive) {
                view?.showDialog()
            }
        }
    }

    override fun onComplete() {
        view?.dismissDialog()
    }

    /**
     * The checks run in order. For example, an HttpException with status 500 yields
     * handleError(13, 500, ...). Any unlisted exception type falls to code 12 and also reports a
     * net_unknow_error event through the environment callback, which UnknownHostException, though
     * also code 12, does not.
     */
    override fun onError(e: Throwable) {
        if (e is UnknownHostException) {
            handleError(genericErrorCode, -1, "网络不佳，请稍后重试")
        } else if (e is HttpException) {
            handleError(httpErrorCode, e.code(), "网络不佳，请稍后重试")
        } else if (e is SocketTimeoutException) {
            handleError(timeoutErrorCode, -1, "网络不佳，请稍后重试")
        } else if (e is JSONException) {
            handleError(jsonErrorCode, -1, "JSON解析错误")
        } else {
            handleError(genericErrorCode, -1, "发生错误，请稍后再试")
            val ls = AppEnvironment.getCallback()
            ls?.onEvent("net_unknow_error", e.toString(), "90002")
        }
        VLog.error(tag, e.message)
        view?.dismissDialog()
    }

    open fun dispatchResponse(t: VchatResponse<T>) {
        try {
            handleResponse(t)
        } catch (re: ClassCastException) {
            VLog.error(re)
        }

    }

    fun handleResponse(t: VchatResponse<T>) {
        val errorCode = t.ec
        when (errorCode) {
            0 -> onSuccess(t)

            // Codes 401 to 403 are swallowed, so neither onSuccess nor onFailure runs for them.
            401, 402, 403 -> {
            }
            else -> onFailure(t.em)
        }
    }

    open fun onErrorWithCode(code: Int, subCode: Int, message: String?) {
        onErrorMessage(message)
    }

    /**
     * A null or empty message skips the toast but still reaches onErrorWithCode, which by default
     * forwards only the message to onErrorMessage.
     */
    open fun handleError(code: Int, subCode: Int, message: String?) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message)
        }
        onErrorWithCode(code, subCode, message)
    }

    abstract fun onSuccess(response: VchatResponse<T>)

    abstract fun onFailure(message: String?)

    open fun onErrorMessage(message: String?) {}

    private val genericErrorCode = 12

    private val httpErrorCode = 13

    private val jsonErrorCode = 15

    private val timeoutErrorCode = 16
}
