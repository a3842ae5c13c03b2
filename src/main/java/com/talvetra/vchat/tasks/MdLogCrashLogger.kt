/*
 * Adapts Rifle's ICrashLog interface to MDLog. Each level method passes its tag and message
 * unchanged to the MDLog method with the same letter, and printError hands the throwable to
 * MDLog.printErrStackTrace. The class holds no state.
 */
package com.talvetra.vchat.tasks

import com.galravan.mdlog.MDLog
import com.mm.rifle.ICrashLog

class MdLogCrashLogger : ICrashLog {

    override fun v(tag: String, message: String) {
        MDLog.v(tag, message)
    }

    override fun d(tag: String, message: String) {
        MDLog.d(tag, message)
    }

    override fun i(tag: String, message: String) {
        MDLog.i(tag, message)
    }

    override fun w(tag: String, message: String) {
        MDLog.w(tag, message)
    }

    override fun e(tag: String, message: String) {
        MDLog.e(tag, message)
    }

    override fun f(tag: String, message: String) {
        MDLog.f(tag, message)
    }

    override fun printError(tag: String, throwable: Throwable) {
        MDLog.printErrStackTrace(tag, throwable)
    }

}
