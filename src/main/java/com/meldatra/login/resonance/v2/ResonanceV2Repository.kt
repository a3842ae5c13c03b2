/*
 * Passes resonance v2 network calls straight through to a ResonanceV2Api service. The repository
 * adds no caching or mapping of its own. Each suspend method returns the API's VchatResponse
 * unchanged.
 */
package com.meldatra.login.resonance.v2

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.meldatra.login.bean.ResonanceEditResponse

class ResonanceV2Repository: MvvmKt() {

    /**
     * Created on first use through ServiceLocator, so building the repository makes no service.
     */
    private val apiLazy: ResonanceV2Api by lazy {
        ServiceLocator.instance.createDefaultService(ResonanceV2Api::class.java)
    }

    private fun getApi() = apiLazy

    /**
     * 获取接口数据
     */
    suspend fun fetchLiveData(): VchatResponse<ResonanceV2LiveData> {
        return getApi().fetchConfig()
    }

    /**
     * 编辑标签
     */
    suspend fun editLabels(params: Map<String, String>): VchatResponse<ResonanceEditResponse> {
        return getApi().editTag(params)
    }

    /**
     * 重置标签
     */
    suspend fun resetLabels(): VchatResponse<VchatResponse<Any>> {
        return getApi().finishTag()
    }
}
