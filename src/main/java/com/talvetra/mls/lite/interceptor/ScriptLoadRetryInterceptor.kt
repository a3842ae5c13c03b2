/*
 * Retries a script load down the interceptor chain whenever it fails with ScriptLoadException.
 * After each failure it resets the client, reports the error and resends the request marked as a
 * retry. It keeps each failure's message and first six stack frames. Once maxRetries failures have
 * built up, it throws one ProtocolException that lists every message and carries all the saved
 * frames.
 */
package com.talvetra.mls.lite.interceptor

import com.talvetra.mls.lite.LuaChain
import com.talvetra.mls.lite.data.ScriptResult
import com.talvetra.mls.utils.ScriptLoadException
import java.net.ProtocolException

class ScriptLoadRetryInterceptor(private val maxRetries: Int) : Interceptor2 {
    override fun intercept(chain: Interceptor2.Chain): ScriptResult {
        val luaChain = chain as LuaChain
        var req = chain.request()
        var i = 0
        val stacks: MutableList<StackTraceElement> = mutableListOf()
        val messages = mutableListOf<String?>()
        while (true) {
            try {
                return chain.proceed(req)
            } catch (ex: ScriptLoadException) {
                luaChain.client().reset()
                luaChain.client().reportError(chain.scriptName(), ex)
                stacks.addAll(ex.stackTrace.copyOfRange(0, 6))
                messages.add(ex.message)
                req = req.toBuilder().retry(true).build()
                i++
                if (i >= maxRetries) {
                    val stackForTextView = StringBuilder("${ex.message} \nToo many script-load requests {2} each error take 6 lines of stack trace\n")
                        .apply { messages.forEachIndexed { index, s -> append(index + 1).append(":").append(s).append("\n") } }
                    val errorAfterRetries = ProtocolException(stackForTextView.toString()).apply {
                        // The frames are joined in failure order, six per attempt, so three
                        // failures give an eighteen-frame trace.
                        stackTrace = stacks.toTypedArray()
                        stacks.clear()
                        messages.clear()
                    }
                    throw errorAfterRetries
                }
            }
        }
    }

    companion object
}
