/*
 * Launch step: runs the caller's block on Dispatchers.IO and suspends until it finishes.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换到 Dispatchers.IO 的调度器上执行代码块
 */
class LaunchForeverOnlyresult3Launch(
    private val block: suspend CoroutineScope.() -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // The block's receiver is the withContext scope, so coroutines it launches must finish
            // before this step returns.
            LaunchForeverOnlyresult3LaunchBlock(block).invoke(this)
        }
    }
}
