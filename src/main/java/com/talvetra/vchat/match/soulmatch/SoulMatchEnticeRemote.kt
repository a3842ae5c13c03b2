/*
 * Sends two soul-match requests as Observables of VchatResponse: fetchEntice forwards its four
 * arguments to enticeSoul, and closeBehave forwards its three to the API call of the same name,
 * both on one SoulMatchApi service.
 */
package com.talvetra.vchat.match.soulmatch

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.match.api.SoulMatchApi
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchEnticeResponse
import io.reactivex.Observable

class SoulMatchEnticeRemote : SoulMatchEnticeModel {

    private var matchApi: SoulMatchApi? = null

    fun fetchEntice(soulId: String, remoteId: String, duration: String, traceId: String): Observable<VchatResponse<SoulMatchEnticeResponse>> {
        return getMatchApi().enticeSoul(soulId, remoteId, duration, traceId)
    }

    fun closeBehave(soulId: String, duration: String, traceId: String): Observable<VchatResponse<SoulBehaveCloseResponse>> {
        return getMatchApi().closeBehave(soulId, duration, traceId)
    }

    /**
     * Builds the service through ServiceLocator on first use and caches it in matchApi, so both
     * request methods share one instance.
     */
    private fun getMatchApi(): SoulMatchApi {
        if (matchApi == null) {
            matchApi = ServiceLocator.instance.createDefaultService(SoulMatchApi::class.java)
        }
        return matchApi!!
    }

}
