/*
 * Wraps a suspend block with a CoroutineScope receiver and runs it against whatever scope invoke
 * receives.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

internal class LaunchBlockLambda(private val block: suspend CoroutineScope.() -> Unit) {

    suspend operator fun invoke(scope: CoroutineScope) {
        block(scope)
    }
}
