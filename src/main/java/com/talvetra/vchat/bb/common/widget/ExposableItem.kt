package com.talvetra.vchat.bb.common.widget

/**
 * An item view that remembers whether its exposure was already reported.
 */
interface ExposableItem {
    fun isExposed(): Boolean

    /**
     * Call this after reporting, so the same exposure is not reported twice.
     */
    fun markExposed()
}
