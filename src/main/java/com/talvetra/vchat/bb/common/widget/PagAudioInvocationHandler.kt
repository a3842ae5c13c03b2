/*
 * Forwards each proxied call to the wrapped target, then drives the audio view by the method's
 * string form: a name containing onStart stops and restarts playback, one containing onEnd only
 * stops it.
 */
package com.talvetra.vchat.bb.common.widget

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class PagAudioInvocationHandler(private val target: Any,private val audioView:MomoPagAudioViewV2) :InvocationHandler{
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any? {
        if (method != null) {
            // A null args array is spread as an empty one, and the target's return value is
            // dropped.
            method.invoke(target, *args ?: arrayOf())
        }

        // 转发调用到原对象后，再按回调名处理音频
        if (method.toString().contains("onStart")){
            audioView.stopIfCurrent(audioView)
            audioView.playAudio()
        }else if (method.toString().contains("onEnd")){
            audioView.stopIfCurrent(audioView)
        }

        // Returns null whatever the target returned, so this proxy fits only callbacks that return
        // nothing.
        return null

    }
}
