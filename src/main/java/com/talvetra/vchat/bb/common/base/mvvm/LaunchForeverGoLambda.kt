package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

/**
 * Stands in for an empty launch body; calling it does nothing.
 */
internal class LaunchForeverGoLambda {

    // Default block that does nothing.
    suspend operator fun invoke(scope: CoroutineScope) {

    }
}
