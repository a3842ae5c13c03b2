/*
 * Requests voice identity data through the quick-reply repository with a loading indicator shown,
 * and publishes the whole response to voiceIdentityLiveData. Business errors show a toast and
 * leave the LiveData unchanged, while other errors publish null.
 */
package com.talvetra.vchat.module_im.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.repository.QuickReplyRepository
import com.talvetra.vchat.module_im.resonance.QuickReplyVoiceIdentityResponse
import com.talvetra.vchat.module_im.resonance.QuickReplyVoiceUploadPilot
import kotlinx.coroutines.Job

class FeedVoiceIdentityViewModel(application: Application) : BaseViewModel<QuickReplyRepository>(application) {

    val voiceIdentityLiveData by lazy { MutableLiveData<VchatResponse<QuickReplyVoiceIdentityResponse>>() }

    var uploadPilots: MutableList<QuickReplyVoiceUploadPilot>? = null
    val pendingUploadPilots = mutableListOf<QuickReplyVoiceUploadPilot>()

    override fun createModel() = QuickReplyRepository()

    /**
     * Returns the launched Job so a caller can cancel or await the request.
     */
    fun voiceUploadPilot(): Job {
        return launchData(isShowLoading = true) {
            val result = model.voiceUploadPilot()
            result.onSuccess { voiceIdentityLiveData.value = it }
            result.onError(false) {
                // Server-reported business failures reach the user only through errMsg in a toast,
                // while every other failure resets observers with null.
                if (it.isBusinessErr) {
                    ToastUtil.show(it.errMsg)
                } else {
                    voiceIdentityLiveData.value = null
                }
            }
        }
    }
}
