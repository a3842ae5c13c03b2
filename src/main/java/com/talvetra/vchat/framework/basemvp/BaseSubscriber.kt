/*
 * Wraps a network Flowable subscriber with loading-dialog handling and uniform error reporting.
 * onStart cancels at once with a timeout error when there is no network; otherwise it shows the
 * view's dialog if asked. onComplete and onError dismiss the dialog. onError maps the exception to
 * a numeric code and an HTTP status. showError then toasts the message and calls onRequestError,
 * whose default passes just the message to onErrorMessage. Subclasses implement onSuccess and
 * override onRequestError or onErrorMessage to react to failures.
 */
package com.talvetra.vchat.framework.basemvp

import android.text.TextUtils
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import io.reactivex.subscribers.DisposableSubscriber
import org.json.JSONException
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 可与view配合处理显示弹框dialog，缺省dialog在onComplete处理dismiss
 */
abstract class BaseSubscriber<T> : DisposableSubscriber<T> {

  private val TAG = "BaseSubscriber"
  private val errorTag = "${TAG}_error"

  private val unknownErrorCode = 12
  private val httpErrorCode = 13
  private val cancelErrorCode = 14
  private val jsonErrorCode = 15
  private val timeoutErrorCode = 16

  /**
   * Null with the no-arg constructor, in which case no dialog is shown or dismissed.
   */
  private var view: MvpPresenter? = null
  private var showLoadingOnStart: Boolean = false

  constructor() : super()

  constructor(view: MvpPresenter, showLoadingOnStart: Boolean) : super() {
    this.view = view
    this.showLoadingOnStart = showLoadingOnStart
  }


  public override fun onStart() {
    val patch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25076,
        arrayOf<Class<*>>(), Void.TYPE)
    if (patch.isSupported) {
      return
    }
    super.onStart()
    // With no network the request is cancelled and reported as a timeout right away, so the user
    // sees the network message instead of waiting.
    if (!NetworkUtil2.isNetworkAvailable()) {
      // Returns before the dialog step, so nothing is shown; onError still calls dismissDialog
      // when a view was given.
      cancel()
      onError(SocketTimeoutException())
      return
    }
    if (showLoadingOnStart && view != null && view!!.isAlive()) {
      view?.showDialog()
    }
  }


  override fun onComplete() {
    val patch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 25077,
        arrayOf<Class<*>>(), Void.TYPE)
    if (patch.isSupported) {
      return
    }
    if (view != null) {
      view!!.dismissDialog()
    }
  }

  override fun onError(e: Throwable) {
    val patch2 = PatchProxy.proxy(
        arrayOf<Any?>(e),
        this,
        changeQuickRedirect,
        false,
        25078,
        arrayOf<Class<*>>(Throwable::class.java),
        Void.TYPE
    )
    if (patch2.isSupported) {
      return
    }
    // Maps the failure to a code and an HTTP status that is -1 except for HttpException, e.g. a
    // 500 response gives showError(13, 500, ...). UnknownHostException and the fallback branch
    // both use code 12; only the fallback also reports an event through the app callback.
    when (e) {
      is UnknownHostException -> {
        // 没有网络相关
        showError(unknownErrorCode, -1, "当前网络不佳，请更换网络")
      }
      is HttpException -> {
        // http错误
        showError(httpErrorCode, e.code(), "当前网络不佳，请更换网络")
      }
      is SocketTimeoutException -> {
        // 超时
        showError(timeoutErrorCode, -1, "当前网络不佳，请更换网络")
      }
      is JSONException -> {
        showError(jsonErrorCode, -1, "JSON解析错误")
      }
      else -> {
        showError(unknownErrorCode, -1, "发生错误，请稍后再试")
        AppEnvironment.getCallback()?.onEvent("net_unknow_error", e.toString(), "90002")
      }
    }
    VLog.error(TAG, e.message)
    if (view != null) {
      view!!.dismissDialog()
    }
  }

  override fun onNext(value: T) {
    val patch3 = PatchProxy.proxy(
        arrayOf<Any?>(value),
        this,
        changeQuickRedirect,
        false,
        25079,
        arrayOf<Class<*>>(Any::class.java),
        Void.TYPE
    )
    if (patch3.isSupported) {
      return
    }
    // Only ClassCastException from onSuccess is logged and swallowed; any other exception
    // propagates.
    try {
      onSuccess(value)
    } catch (e: ClassCastException) {
      VLog.exception(e)
    }

  }

  abstract fun onSuccess(value: T)

  open fun onRequestError(code: Int, httpCode: Int, message: String?) {
    val patch4 = PatchProxy.proxy(
        arrayOf<Any?>(code, httpCode, message),
        this,
        changeQuickRedirect,
        false,
        25080,
        arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, String::class.java),
        Void.TYPE
    )
    if (patch4.isSupported) {
      return
    }
    // Default path for the message only; override this method to receive the code and HTTP status
    // as well.
    onErrorMessage(message)
  }

  open fun showError(
      code: Int,
      httpCode: Int,
      message: String?
  ) {
    val patch5 = PatchProxy.proxy(
        arrayOf<Any?>(code, httpCode, message),
        this,
        changeQuickRedirect,
        false,
        25081,
        arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, String::class.java),
        Void.TYPE
    )
    if (patch5.isSupported) {
      return
    }
    // A null or empty message skips the toast but still reaches onRequestError.
    if (!TextUtils.isEmpty(message)) {
      ToastUtil.showToast(message)
    }
    onRequestError(code, httpCode, message)
  }

  open fun onErrorMessage(message: String?) {
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }
}
