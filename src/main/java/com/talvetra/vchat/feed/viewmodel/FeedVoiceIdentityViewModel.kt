/*
 * Requests the voice identity result from FeedRepository and publishes it through identityResult
 * for observers. A successful response is posted as-is. An error whose isBusinessErr is true shows
 * its errMsg as a toast and leaves identityResult unchanged, while any other error posts null, so
 * observers must handle a null value.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.feed.model.data.response.FeedVoiceIdentityResponse
import com.talvetra.vchat.feed.model.data.response.FeedVoiceUploadPilot
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.util.ToastUtil

/**
 * FeedVoiceIdentityViewModel
 *
 * 语音认证viewModel
 */
class FeedVoiceIdentityViewModel(application: Application) : BaseViewModel<FeedRepository>(application) {

    val identityResult by lazy {
        MutableLiveData<VchatResponse<FeedVoiceIdentityResponse>>()
    }

    var voiceUploadPilots: MutableList<FeedVoiceUploadPilot>? = null

    val pilotList: MutableList<FeedVoiceUploadPilot> = ArrayList()

    override fun createModel(): FeedRepository {
        return FeedRepository()
    }

    /**
     * 获取语音认证结果
     */
    fun voiceUploadPilot() = launchData(isShowLoading = true) {
        // The cast depends on createModel returning a FeedRepository.
        val response = (model as FeedRepository).voiceUploadPilot()
        response.onSuccess {
            identityResult.value = it
        }
        response.onError(false) {
            if (it.isBusinessErr) {
                ToastUtil.showToast(it.errMsg)
            } else {
                identityResult.value = null
            }
        }
    }
}
