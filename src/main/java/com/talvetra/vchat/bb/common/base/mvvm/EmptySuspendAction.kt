/*
 * A suspending callback that accepts a CoroutineScope and does nothing.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

/**
 * 空结束回调
 */
class EmptySuspendAction : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
    }

}
