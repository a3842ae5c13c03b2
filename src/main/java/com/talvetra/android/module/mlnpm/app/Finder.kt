package com.talvetra.android.module.mlnpm.app

import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.ResourceRequest

/**
 * One look-up of a resource: run now (execute) or in the background with a callback (enqueue).
 */
interface Finder {
    fun request(): ResourceRequest

    /**
     * Runs the look-up on the calling thread and returns what it finds.
     */
    fun execute(): ResourceContext

    fun enqueue(responseCallback: ResponseCallback)
}
