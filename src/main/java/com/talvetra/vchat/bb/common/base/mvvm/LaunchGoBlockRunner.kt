/*
 * Holds a suspend block and hands it back through a suspend call; invoking it ignores the scope
 * and does not run the block.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

/**
 * 返回代码块
 */
internal class LaunchGoBlockRunner(private val block: suspend CoroutineScope.() -> Unit) :
    suspend (CoroutineScope) -> suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope): suspend CoroutineScope.() -> Unit {
        return block
    }

}
