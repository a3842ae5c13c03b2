/*
 * Model behind the soul-match presenter: each method returns the Observable of exactly one
 * SoulMatchApi call, passing its arguments through. It keeps two lazily built service instances,
 * both made by the same ServiceLocator call, each created on its first use. closeBehave uses
 * matchApi, and every other method uses matchApiAlt.
 */
package com.talvetra.vchat.match.soulmatch

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.match.api.SoulMatchApi
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchJoinClientResponse
import com.talvetra.vchat.match.model.response.SoulMatchResonanceResponse
import io.reactivex.Observable

class SoulMatchRemote : SoulMatchContract.SoulMatchModel {

    private var matchApi: SoulMatchApi? = null
    /**
     * Cached separately from matchApi, so the first call that needs it builds a second service
     * instance.
     */
    private var matchApiAlt: SoulMatchApi? = null

    override fun requestResonance(
        remoteId: String,
        soulId: String,
        extra: String?,
        traceId: String?
    ): Observable<VchatResponse<SoulMatchResonanceResponse>> {
        // The nullable extra and traceId reach sendInterestTag unchanged.
        return getMatchApiAlt().sendInterestTag(remoteId, soulId, extra, traceId)
    }

    fun followRemote(remoteId: String, soulId: String): Observable<VchatResponse<Any>> {
        return getMatchApiAlt().overtBehave(remoteId, soulId)
    }

    fun blockRemote(remoteId: String, soulId: String): Observable<VchatResponse<Any>> {
        return getMatchApiAlt().requestBehave(remoteId, soulId)
    }

    fun closeBehave(soulId: String, duration: String, traceId: String): Observable<VchatResponse<SoulBehaveCloseResponse>> {
        return getMatchApi().closeBehave(soulId, duration, traceId)
    }

    fun joinSoulMatch(soulId: String): Observable<VchatResponse<SoulMatchJoinClientResponse>> {
        return getMatchApiAlt().joinClient(soulId)
    }

    fun followToggle(remoteId: String?, soulId: String?, configId: String?, traceId: String?): Observable<VchatResponse<FollowToggleResponse>> {
        // The fifth argument is always the literal "soulMatch"; callers cannot choose it.
        return getMatchApiAlt().toggleFollow(remoteId, soulId, configId, traceId, "soulMatch")
    }

    private fun getMatchApi(): SoulMatchApi {
        if (matchApi == null) {
            matchApi = ServiceLocator.instance.createDefaultService(SoulMatchApi::class.java)
        }
        return matchApi!!
    }

    /**
     * Same lazy pattern as getMatchApi, but fills only matchApiAlt.
     */
    private fun getMatchApiAlt(): SoulMatchApi {
        if (matchApiAlt == null) {
            matchApiAlt = ServiceLocator.instance.createDefaultService(SoulMatchApi::class.java)
        }
        return matchApiAlt!!
    }

}
