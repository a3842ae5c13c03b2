/*
 * Exposes a function object whose every invoke obtains a MatchApi through ServiceLocator's default
 * service creation.
 */
package com.talvetra.vchat.match.model.repository

import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.match.model.MatchApi

val MatchRepositoryHelperProvider  = object: () -> MatchApi {
    override fun invoke():  MatchApi {
        return ServiceLocator.instance.createDefaultService(MatchApi::class.java)
    }
}
