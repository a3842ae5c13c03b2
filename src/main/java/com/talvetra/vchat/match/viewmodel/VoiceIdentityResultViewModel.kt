/*
 * Fetches a voice sonic result for a remote id through MatchRepository and sends the outcome to
 * one LiveData. getVoiceSonic runs the request inside launchData with loading shown. On success it
 * posts the repository's response. A business error posts a response that holds only the error
 * code and message, and any other error posts null.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.VoiceIdentitySonicResponse
import com.talvetra.vchat.match.model.repository.MatchRepository

class VoiceIdentityResultViewModel(application: Application) : BaseViewModel<MatchRepository>(application) {

    var remoteId: String? = null
    var sonicResponse: VoiceIdentitySonicResponse? = null

    /**
     * Observers must accept null: it marks a failure that is not a business error, unlike an error
     * response whose ec and em are filled.
     */
    val responseLiveData: MutableLiveData<VchatResponse<VoiceIdentitySonicResponse>> by lazy {
        return@lazy MutableLiveData<VchatResponse<VoiceIdentitySonicResponse>>()
    }

    fun createRepository() = MatchRepository()

    override fun createModel() = createRepository()

    private val repository
        get() = model

    fun getVoiceSonic(remoteId: String) = launchData(isShowLoading = true) {
        repository.voiceSonicResult(remoteId).apply {
            onSuccess {
                responseLiveData.value = it
            }
            onError(false) {
                // 业务错误时把错误码和信息包装成响应下发，其余错误下发 null
                if (it.isBusinessErr) {
                    val vchatResponse = VchatResponse<VoiceIdentitySonicResponse>()
                    vchatResponse.ec = it.code
                    vchatResponse.em = it.errMsg
                    responseLiveData.value = vchatResponse
                } else {
                    responseLiveData.value = null
                }
            }
        }
    }
}
