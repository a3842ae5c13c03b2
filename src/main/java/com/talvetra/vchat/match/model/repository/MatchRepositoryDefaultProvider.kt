/*
 * Function object whose every invoke asks ServiceLocator for a MatchApi; getPlayRecommendRoomList
 * calls it for each request.
 */
package com.talvetra.vchat.match.model.repository

import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.match.model.MatchApi

val MatchRepositoryDefaultProvider  = object: () -> MatchApi {
    override fun invoke():  MatchApi {
        return ServiceLocator.instance.createDefaultService(MatchApi::class.java)
    }
}
