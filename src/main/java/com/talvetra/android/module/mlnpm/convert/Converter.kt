package com.talvetra.android.module.mlnpm.convert

import com.talvetra.android.module.mlnpm.ResourceRequest

/**
 * Turns an outside request of type T (a page url, ...) into a resource request, and gives the
 * resolvers that fill in a request's newest version (upgradeInspector) and its bundled asset
 * (assetResolver).
 */
interface Converter<T> {
    /**
     * May give null, when no resource request comes of the outside request.
     */
    fun convert(request: T): ResourceRequest?

    val upgradeInspector: Resolver<T>

    val assetResolver: Resolver<T>
}
