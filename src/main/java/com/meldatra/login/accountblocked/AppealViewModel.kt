/*
 * Wraps AppealApi in a Retrofit service built lazily on first use, with the host from
 * ApiHostProvider, and exposes appeal submission as a suspend call that returns the raw server
 * response.
 */
package com.meldatra.login.accountblocked

import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.meldatra.login.api.AppealApi
import com.meldatra.login.bean.AppealSubmitResponse
import com.meldatra.login.util.ApiHostProvider

class AppealViewModel : MvvmKt() {

    private val apiLazy by lazy {
        RetrofitFactory.createServiceWithLenientGson(AppealApi::class.java, ApiHostProvider.getHostAddress())
    }

    private fun getApi() = apiLazy

    suspend fun submitAppeal(params: Map<String,String>): VchatResponse<AppealSubmitResponse>{
        return  getApi().submitAppeal(params)
    }

}
