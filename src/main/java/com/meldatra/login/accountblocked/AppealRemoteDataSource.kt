/*
 * Implements the appeal model over HTTP. Each call builds a Retrofit service for AppealApi with
 * lenient Gson, using the host that ApiHostProvider returns at that moment. It then returns the
 * endpoint's Flowable for the caller to subscribe.
 */
package com.meldatra.login.accountblocked

import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.meldatra.login.api.AppealApi
import com.meldatra.login.bean.AppealCheckResponse
import com.meldatra.login.bean.AppealSubmitResponse
import com.meldatra.login.util.ApiHostProvider
import io.reactivex.Flowable

class AppealRemoteDataSource : AppealModel {

  override fun checkAppeal(params: Map<String, String>): Flowable<VchatResponse<AppealCheckResponse>> {
    // The service is rebuilt on every call, so a change in the host address takes effect on the
    // next request.
    val service =
        RetrofitFactory.createServiceWithLenientGson(
            AppealApi::class.java,
            ApiHostProvider.getHostAddress()
        )
    return service.checkAppeal(params)
  }

  override fun submitAppeal(params: Map<String, String>): Flowable<VchatResponse<AppealSubmitResponse>> {
    val service =
        RetrofitFactory.createServiceWithLenientGson(
            AppealApi::class.java,
            ApiHostProvider.getHostAddress()
        )
    return service.getAppealIndex(params)
  }
}
