/*
 * Runs the caller's block with the given scope as its receiver.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

/**
 * 在给定作用域内执行代码块
 */
class LaunchForeverOnlyresult3LaunchBlock(
    private val block: suspend CoroutineScope.() -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        block(scope)
    }
}
