/*
 * Sends a fixed text message to one target, starting immediately and then every 20 minutes, with
 * nothing here that stops it. startSend checks startFlag, so while the flag is true, later calls
 * are ignored even if they pass another target or content. Each tick builds the message through
 * the IM module by reflection. It then converts the message to its UI form and hands it to that
 * module's singleton sender.
 */
package com.talvetra.vchat.magic

import android.annotation.SuppressLint
import com.meldatra.login.api.AccountHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object NoticeSendHelper {

    /**
     * Set after subscribing; while true, startSend returns without starting another timer.
     */
    var startFlag = false

    @SuppressLint("CheckResult")
    fun startSend(targetId : String?, content : String){
        if (startFlag){
            return
        }

        // An initial delay of 0 makes the first tick fire at once; each tick is delivered on the
        // main thread and sends one message.
        Flowable.interval(0L, 20L, TimeUnit.MINUTES)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    sendDutyMsg(targetId, content)
                }

        startFlag = true
    }

    // Builds the message through the IM module by reflection
    private fun sendDutyMsg(targetId: String?, content: String) {
        // Any reflection failure (class or method not found, or an exception thrown by the invoked
        // code) is printed and swallowed, so one failed tick does not end the timer.
        try {
            val im_clz = Class.forName("com.talvetra.vchat.module_im.entity.VchatMessage")
            // The lookup must list the parameter types exactly: three ints, three strings, a long
            // and a string, all primitive where Kotlin maps them so.
            val setTypeMethod = im_clz.getDeclaredMethod("createSendTextMessage",
                    Int::class.java, Int::class.java, Int::class.java, String::class.java, String::class.java, String::class.java, Long::class.java, String::class.java
            )
            setTypeMethod.isAccessible = true

            // A null receiver means the method is static; the arguments follow the order of the
            // types above, with the current time in milliseconds and an empty final string.
            val value = setTypeMethod.invoke(null, 1, 1,
                    5,
                    AccountHelper.getSelfUserId(),
                    targetId,
                    content,
                    System.currentTimeMillis(),
                    "")

            val im_clz2 = Class.forName("com.talvetra.vchat.module_im.entity.VchatUIMessage")

            val convertMethod = im_clz2.getDeclaredMethod("convert",im_clz)
            convertMethod.isAccessible = true
            val uiMessage = convertMethod.invoke(null,value)

            val im_cls4 = Class.forName("com.talvetra.vchat.module_im.p")
            val getDeclaredField = im_cls4.getDeclaredMethod("sendMessage",im_clz2,Boolean::class.java)
            getDeclaredField.isAccessible = true

            // The singleton is obtained and the converted message is sent through it.
            val getDeclaredField2 = im_cls4.getDeclaredMethod("getInstance")
            getDeclaredField2.isAccessible = true
            val instance = getDeclaredField2.invoke(null)
            // The false argument fills the Boolean parameter that the sendMessage lookup declared.
            getDeclaredField.invoke(instance, uiMessage, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
