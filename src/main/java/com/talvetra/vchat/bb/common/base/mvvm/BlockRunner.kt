package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the given block in the scope it is handed.
 */
class BlockRunner(private val block: suspend CoroutineScope.() -> Any?) {
    /**
     * Returns whatever the block returns, including null; exceptions propagate to the caller.
     */
    suspend fun invoke(coroutineScope: CoroutineScope): Any? {
        return block.invoke(coroutineScope)
    }
}
