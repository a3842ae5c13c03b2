/*
 * Exposes a function object whose every invoke asks the shared ServiceLocator for a default
 * MatchApi service.
 */
package com.talvetra.vchat.match.model.repository

import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.match.model.MatchApi

val MatchRepositoryCachedProvider  = object: () -> MatchApi {
    override fun invoke():  MatchApi {
        return ServiceLocator.instance.createDefaultService(MatchApi::class.java)
    }
}
