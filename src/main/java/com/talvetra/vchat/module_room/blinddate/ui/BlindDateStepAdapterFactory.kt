/*
 * Supplies a new BlindDateStageAdapter on each call, usable wherever a no-argument factory
 * function is expected.
 */
package com.talvetra.vchat.module_room.blinddate.ui

internal object BlindDateStepAdapterFactory : () -> BlindDateStageAdapter {
    private fun createAdapter(): BlindDateStageAdapter {
          return BlindDateStageAdapter()
    }

    override fun invoke(): BlindDateStageAdapter {
        return createAdapter()
    }
}
