/*
 * Each invocation builds a new BlindDateV2PanelView.StepAdapter for that caller alone.
 */
package com.talvetra.vchat.module_room.marry.view

internal object StepAdapterFactory : () -> BlindDateV2PanelView.StepAdapter {
    override fun invoke(): BlindDateV2PanelView.StepAdapter = BlindDateV2PanelView.StepAdapter()
}
