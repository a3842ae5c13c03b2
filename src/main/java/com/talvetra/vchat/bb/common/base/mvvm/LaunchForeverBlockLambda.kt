/*
 * Holds a suspend CoroutineScope block; invoke hands back that block without running it, so
 * running it is left to the caller.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

internal class LaunchForeverBlockLambda(private val block: suspend CoroutineScope.() -> Unit) {

    suspend operator fun invoke(scope: CoroutineScope): suspend CoroutineScope.() -> Unit {
        return block
    }
}
