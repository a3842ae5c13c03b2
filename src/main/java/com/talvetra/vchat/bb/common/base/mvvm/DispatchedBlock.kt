/*
 * Suspends the caller while a BlockRunner runs the block under withContext; the block receives
 * that new IO scope as its receiver, and its result returns to the caller.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the block on the IO dispatcher.
 */
class DispatchedBlock(private val block: suspend CoroutineScope.() -> Any?) {

    suspend fun invoke(coroutineScope: CoroutineScope): Any? {
        return withContext(Dispatchers.IO) {
            BlockRunner(block).invoke(this)
        }
    }
}
