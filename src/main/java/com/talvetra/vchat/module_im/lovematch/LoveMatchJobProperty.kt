/*
 * Bound mutable property reference to a LoveMatchJobHolder's job: get returns the current job, and
 * set casts the given value to Job? and stores it.
 */
package com.talvetra.vchat.module_im.lovematch

import kotlin.jvm.internal.MutablePropertyReference0Impl
import kotlinx.coroutines.Job

private class LoveMatchJobProperty(receiver: LoveMatchJobHolder) :
    MutablePropertyReference0Impl(receiver, LoveMatchJobHolder::class.java, "job", "getJob()Lkotlinx/coroutines/Job;", 0) {
    override fun get() = (receiver as LoveMatchJobHolder).job
    override fun set(value: Any?) {
        (receiver as LoveMatchJobHolder).job = value as Job?
    }
}
