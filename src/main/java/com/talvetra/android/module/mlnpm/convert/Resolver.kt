package com.talvetra.android.module.mlnpm.convert

import com.talvetra.android.module.mlnpm.ResourceRequest

/**
 * Fills in what it knows of a request (version, file to fetch or asset to use) and gives it back.
 */
interface Resolver<T> {
    /**
     * Gives back the request to use from here on.
     */
    fun check(resourceRequest: ResourceRequest): ResourceRequest
}
