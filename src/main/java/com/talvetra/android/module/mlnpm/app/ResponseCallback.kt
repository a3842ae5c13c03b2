package com.talvetra.android.module.mlnpm.app

import com.talvetra.android.module.mlnpm.ResourceContext

/**
 * Told how a queued look-up ended: the resource found, or why it was not.
 */
interface ResponseCallback {
    /**
     * Gets the queued finder, so one callback can tell look-ups apart.
     */
    fun onResponse(finder: Finder, response: ResourceContext)

    fun onFailure(finder: Finder, e: Throwable)
}
