/*
 * Wraps a suspend block so that invoking it runs the block with the supplied scope as receiver.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

class LaunchUiBlock (
    private val block: suspend CoroutineScope.() -> Unit
){

    suspend operator fun invoke(scope : CoroutineScope) {
        block(scope)
    }
}
