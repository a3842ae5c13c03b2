/*
 * install registers one BackAppLifecycle instance, which takes effect only in the main process.
 * Then, only in the ":push" process on API 24 to 27, it uses reflection to replace the mCallback
 * of ActivityThread's mH handler with HandlerCallbackWrapper. The wrapper handles what == 121 by
 * calling mH.handleMessage itself and catching its exceptions, and it passes every other message
 * through.
 */
package com.talvetra.vchat.crashfix

import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.talvetra.vchat.app.common.ProcessNameUtil
import com.talvetra.vchat.framework.AppEnvironment

object MessageHandlerHook {

    private val lifecycle: BackAppLifecycle = BackAppLifecycle()
    private val processName by lazy { "${AppEnvironment.context.packageName}:push" }

    fun install() {
        registerLifecycle(AppEnvironment.context)
        if (Build.VERSION.SDK_INT >= 28 || Build.VERSION.SDK_INT <= 23) return
        if (processName != ProcessNameUtil.getProcessName()) return
        try {
            val clazz = Class.forName("android.app.ActivityThread")
            val current = clazz.getDeclaredMethod("currentActivityThread")
            current.isAccessible = true
            val activityThread = current.invoke(null as Any?)

            if (activityThread != null) {
                val mHField = clazz.getDeclaredField("mH")
                mHField.isAccessible = true
                val msgHandler = mHField.get(activityThread) as? Handler

                //把 mH 的 mCallback 换成包装回调
                if (msgHandler != null) {
                    val mCallbackField = Handler::class.java.getDeclaredField("mCallback")
                    mCallbackField.isAccessible = true
                    // Any callback that mH already had is overwritten, not chained.
                    mCallbackField.set(msgHandler, HandlerCallbackWrapper(msgHandler))
                }
            }
        } catch (e: Exception) {
            // A reflection failure is only printed, and mH keeps its previous callback.
            e.printStackTrace()
        }
    }

    private fun registerLifecycle(application: Application?) {
        //仅主进程注册生命周期回调
        if (!TextUtils.equals(ProcessNameUtil.getProcessName(), AppEnvironment.context.packageName)) return
        try {
            // Unregistering first keeps repeated install calls from registering the same instance
            // twice.
            application?.unregisterActivityLifecycleCallbacks(lifecycle)
        } catch (e: Throwable) {
        }

        application?.registerActivityLifecycleCallbacks(lifecycle)
    }

    /**
     * 拦截 what == 121 的消息，直接交给原 Handler 处理并吞掉其异常
     */
    class HandlerCallbackWrapper(private var target: Handler?) : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 121) {
                try {
                    target?.handleMessage(msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // true stops Handler.dispatchMessage from calling mH.handleMessage a second time;
                // the false below lets it run as usual.
                return true
            }
            return false
        }
    }
}
