/*
 * A stage action that does nothing, for callers requiring one.
 */
package com.talvetra.vchat.module_room.marry.view

internal object NoopStageAction : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
