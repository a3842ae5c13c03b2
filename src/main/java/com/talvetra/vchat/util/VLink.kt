package com.talvetra.vchat.util

/**
 * In-app links that the type-coded gotos open.
 */
object VLink {
    /**
     * Both links share one scheme and host and differ only in the path.
     */
    const val VLINK_RECHARGE = "immomobb://vchat.talvetra.com/recharge"
    const val VLINK_MARKER = "immomobb://vchat.talvetra.com/market"
}
