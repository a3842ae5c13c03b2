/*
 * Provides the Flowables behind ResonancePresenter. The card and tab-label calls ask
 * RetrofitFactory for an AccountApi service with lenient Gson on every call, each against a
 * different host. Edits go through the ServiceLocator default service instead.
 */
package com.meldatra.login.resonance

import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.meldatra.login.api.AccountApi
import com.meldatra.login.bean.ResonanceCardResponse
import com.meldatra.login.bean.ResonanceEditResponse
import com.meldatra.login.util.ApiHostProvider
import io.reactivex.Flowable

class ResonanceRepository : ResonanceModel {
    fun fetchResonanceCard(): Flowable<VchatResponse<ResonanceCardResponse>> {
        return RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        ).interestTagConfig
    }

    fun editResonance(params: Map<String, String>): Flowable<VchatResponse<ResonanceEditResponse>> {
        return ServiceLocator.instance.createDefaultService(AccountApi::class.java).editInterestTags(params)
    }

    fun fetchTabLabels(): Flowable<VchatResponse<Any>> {
        // Uses DeviceInfo's new host address rather than ApiHostProvider, and maps to
        // finishInterestTags.
        return RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            DeviceInfo.getHostNewAddress()
        ).finishInterestTags()
    }
}
