/*
 * Feeds a burst of fake incoming text messages into the IM module's single-message receive
 * handler. On a tap it reads a count from a text field. On a new background thread it then uses
 * reflection to build each message with VchatMessage.createSendTextMessage and pass it to
 * onMOMSingleMessageReceive on the singleton of class m, logging each one.
 */
package com.talvetra.vchat.magic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper

class TestReceiveMsgStormActivity : BaseUIActivity() {
    override fun onBindContentLayout(): Int {
        return R.layout.activity_test_receive_msg_storm
    }

    override fun initEvent() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                26015,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        findViewById<View>(R.id.startNotificationMsg).setOnClickListener {
            if (PatchProxy.proxy(
                    arrayOf(this@TestReceiveMsgStormActivity, it),
                    null,
                    changeQuickRedirect,
                    true,
                    26017,
                    arrayOf<Class<*>>(TestReceiveMsgStormActivity::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return@setOnClickListener
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // The text is trimmed and parsed with toInt, so empty or non-numeric input throws
            // NumberFormatException on the main thread before any thread starts. A count of zero
            // or less makes the loop run no times.
            val notificationMsgCount =
                findViewById<TextView>(R.id.notificationMsgCount).text.toString().trim().toInt()
            // The lookups and the loop run on a new plain Thread, so a large count does not block
            // the UI. Each tap starts another thread.
            Thread {
                if (PatchProxy.proxy(
                        arrayOf(notificationMsgCount),
                        null,
                        changeQuickRedirect,
                        true,
                        26016,
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                        Void.TYPE
                    ).isSupported
                ) {
                    return@Thread
                }
                // If the named class or method signature does not exist, these lookups throw on
                // this background thread.
                val vchatMessage = Class.forName("com.talvetra.vchat.module_im.entity.VchatMessage")

                val createMsgMethod = vchatMessage.getDeclaredMethod("createSendTextMessage",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java)

                createMsgMethod.isAccessible = true
                val mClass = Class.forName("com.talvetra.vchat.module_im.m")

                val getInstanceMethod = mClass.getDeclaredMethod("getInstance")
                getInstanceMethod.isAccessible = true
                // getInstance is static, so it is invoked with a null receiver. The instance it
                // returns receives every message in the loop.
                val mInstance = getInstanceMethod.invoke(null)
                //获取notifaction方法
                val testNotificationMethod = mClass.getDeclaredMethod("onMOMSingleMessageReceive", vchatMessage)
                testNotificationMethod.isAccessible = true

                for (index in 0 until notificationMsgCount) {
                    // Each message gets the current user id, a text ending in the loop index and
                    // the current time. A count of 3 therefore yields messages numbered 0, 1 and
                    // 2.
                    val result = createMsgMethod.invoke(null,
                        4,
                        1,
                        5,
                        "10311",
                        AccountHelper.getSelfUserId(),
                        "我是一条测试通知$index",
                        System.currentTimeMillis(),
                        "")

                    testNotificationMethod.invoke(mInstance, result)

                    VLog.info("TestReceiveMsgStorm", "发通知消息:$index")
                }
            }.start()
        }
    }

    override fun initData() {
    }

    override fun initBundleParms(bundle: Bundle?) {

    }

    override fun netDisconnect() {
    }

    /**
     * PatchProxy reads this field in initEvent and its listeners. While it is null, no patch takes
     * over.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
