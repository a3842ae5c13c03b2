/*
 * Wraps a suspend producer; invoke runs it once and emits its single result to the given
 * collector.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.flow.FlowCollector

internal class LaunchFlowLambda<T>(private val block: suspend () -> T) {

    suspend operator fun invoke(collector: FlowCollector<T>) {
        collector.emit(block())
    }
}
