/*
 * Exposes certification start, finish and guild bind status requests as suspend functions that run
 * each call on Dispatchers.IO through withContextSafeResult and return its ResponseResult. Two
 * CertificationApi instances come from different ServiceLocator factories, and the guild bind
 * status call is the only one using the second.
 */
package com.talvetra.vchat.module.payment.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module.payment.api.CertificationApi
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse
import com.talvetra.vchat.module.payment.api.response.CertificationGuildBindResponse
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse
import kotlinx.coroutines.Dispatchers

class CertificationRepository : MvvmKt() {
    /**
     * Built on first use rather than at construction; start and end certification share this
     * instance.
     */
    private val certApi by lazy {
        ServiceLocator.instance.createDefaultService(CertificationApi::class.java)
    }

    /**
     * Same interface, created by createNewHostService instead.
     */
    private val certGuildApi by lazy {
        ServiceLocator.instance.createNewHostService(CertificationApi::class.java)
    }

    /**
     * number and name may be null and are forwarded unchanged.
     */
    suspend fun startCertification(number: String?, name: String?, source: String, metaInfo: String): ResponseResult<VchatResponse<CertificationStartResponse>> =
            withContextSafeResult(Dispatchers.IO) {
                certApi.startCertifyCoroutine(number, name, source, metaInfo)
            }

    /**
     * bizid may be null; it goes to the API as given.
     */
    suspend fun endCertification(bizid: String?, source: String): ResponseResult<VchatResponse<CertificationEndResponse>> =
            withContextSafeResult(Dispatchers.IO) {
                certApi.finishCertifyCoroutine(bizid, source)
            }


    suspend fun getCertificationGuildAccountBindStatus(): ResponseResult<VchatResponse<CertificationGuildBindResponse>> =
            withContextSafeResult(Dispatchers.IO) {
                certGuildApi.guildCertifyChangeCoroutine()
            }

}
