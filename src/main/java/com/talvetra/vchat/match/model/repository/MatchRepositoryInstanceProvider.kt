/*
 * Exposes a function object whose every invoke requests a MatchApi from the shared ServiceLocator
 * instance.
 */
package com.talvetra.vchat.match.model.repository

import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.match.model.MatchApi

val MatchRepositoryInstanceProvider  = object: () -> MatchApi {
    override fun invoke():  MatchApi {
        return ServiceLocator.instance.createDefaultService(MatchApi::class.java)
    }
}
