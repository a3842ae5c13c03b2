package com.talvetra.vchat.app.common

import com.meituan.robust.ChangeQuickRedirect

object FeatureSwitch {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Always returns false, so every caller gating on this takes the disabled path.
     */
    @JvmStatic
    fun isFeatureEnabled(): Boolean {
        return false
    }
}
