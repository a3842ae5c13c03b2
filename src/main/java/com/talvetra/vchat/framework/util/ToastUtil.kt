/*
 * Every public name ends in post, which drops empty text, turns the message into a String on the
 * caller's thread and runs the show on the main thread. Resource-id overloads resolve their string
 * through AppEnvironment before that, and every long variant is centred.
 */
package com.talvetra.vchat.framework.util

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.StringRes
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.entity.ToastGravityType

/**
 * The app's toast entry point: every call shows one toast through ToastUtils (which replaces the toast
 * shown before). Short toasts in the centre unless the caller asks otherwise; empty messages show
 * nothing. Calls from a background thread are handed to the main thread.
 */
object ToastUtil {

    /**
     * Created on the first post from a background thread; bound to the main looper whatever thread
     * creates it.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private fun post(msg: CharSequence?, long: Boolean, gravity: ToastGravityType) {
        // TextUtils.isEmpty is true for null and for zero length, so neither shows nor posts
        // anything.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        val text = msg.toString()
        val task = Runnable {
            if (long) ToastUtils.showLong(text, gravity) else ToastUtils.showShort(text, gravity)
        }
        // On the main thread the toast shows at once; from any other thread it is queued on the
        // main looper and shown when that loop runs it.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }

    private fun text(@StringRes resId: Int): String = AppEnvironment.getString(resId)

    @JvmStatic
    @JvmOverloads
    fun show(msg: CharSequence?, gravity: ToastGravityType = ToastGravityType.CENTER) = post(msg, false, gravity)

    @JvmStatic
    fun show(@StringRes resId: Int) = show(text(resId))

    @JvmStatic
    fun showToast(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showToast(@StringRes resId: Int) = show(text(resId))

    @JvmStatic
    fun showToastRes(@StringRes resId: Int) = show(text(resId))

    @JvmStatic
    fun showShortToast(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showMessage(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showTip(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showOne(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun toast(msg: CharSequence?) = show(msg)

    /**
     * Lets Kotlin callers write ToastUtil(msg).
     */
    @JvmStatic
    operator fun invoke(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showInfoToast(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showError(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showErrorToast(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showSystemDialogToastError(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showWarning(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showWarningToast(msg: CharSequence?) = show(msg)

    /** Shown like any toast; the caller's progress is not tracked here. */
    @JvmStatic
    fun showLoading(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showCenter(msg: CharSequence?) = show(msg, ToastGravityType.CENTER)

    @JvmStatic
    fun showCenterToast(msg: CharSequence?) = show(msg, ToastGravityType.CENTER)

    @JvmStatic
    fun showLong(msg: CharSequence?) = post(msg, true, ToastGravityType.CENTER)

    @JvmStatic
    fun showL(msg: CharSequence?) = showLong(msg)

    @JvmStatic
    fun showLongToast(msg: CharSequence?) = showLong(msg)

    @JvmStatic
    fun showToastLong(msg: CharSequence?) = showLong(msg)
}
