/*
 * Runs a voice certification flow through MatchRepository: the screen fetches upload guidance,
 * then uploads a recorded voice file, and a successful upload goes straight on to an
 * authentication application. Each request goes through launchData with a loading indicator and
 * reports through its own LiveData. Business errors show the server message as a toast. Observers
 * of these LiveData must accept a null value, which is posted when a step fails.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.repository.MatchRepository
import com.talvetra.vchat.match.model.response.UploadPilot
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadPilot
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadResponse
import okhttp3.MultipartBody

class AccompanyCertificationRecordViewModel(application: Application) : BaseViewModel<MatchRepository>(application) {

    /**
     * The base class gets its model from here. Every request casts model back to
     * MatchRepository, so this must keep returning one.
     */
    override fun createModel(): MatchRepository {
        return this.createRepository()
    }

    fun createRepository(): MatchRepository {
        return MatchRepository()
    }

    var pageSize: Int = 10
        private set

    var maxDuration: Int = 60
        private set

    var timestamp: Long = 0

    var retryCount: Int = 0

    val maxRetries: Int = 2

    var voiceUrl: String? = null

    var content: String? = null

    var selectedPilots: List<UploadPilot>? = null

    var uploading: Boolean = false

    val pilots: MutableList<UploadPilot> = mutableListOf()

    /**
     * Holds the guidance response for observers. Null means the request failed for a non-business
     * reason.
     */
    val voiceUploadPilotLiveData: MutableLiveData<VchatResponse<VoiceIdentityUploadPilot>> by lazy {
        MutableLiveData<VchatResponse<VoiceIdentityUploadPilot>>()
    }

    val feedInfoLiveData: MutableLiveData<VchatResponse<FeedInfoResourceBean>> by lazy {
        MutableLiveData<VchatResponse<FeedInfoResourceBean>>()
    }

    /**
     * Holds the final outcome of the upload-then-apply chain. Null here means the application step
     * failed, not the upload.
     */
    val authApplyLiveData: MutableLiveData<VchatResponse<Any>> by lazy {
        MutableLiveData<VchatResponse<Any>>()
    }

    val uploadVoiceLiveData: MutableLiveData<VchatResponse<Any>> by lazy {
        MutableLiveData<VchatResponse<Any>>()
    }

    private val voiceIdentityLiveData: MutableLiveData<VchatResponse<VoiceIdentityUploadResponse>> by lazy {
        MutableLiveData<VchatResponse<VoiceIdentityUploadResponse>>()
    }

    /**
     * Puts the page size back to 10 and the maximum duration back to 60. These properties have
     * private setters, so this class is the only place they can change.
     */
    fun resetDefaults() {
        pageSize = 10
        maxDuration = 60
        if (pageSize <= 0) {
            pageSize = 10
        }
        if (maxDuration <= 0) {
            maxDuration = 60
        }
    }

    /**
     * Posts the guidance response on success. A business error only shows a toast and leaves the
     * LiveData as it was, while any other error posts null.
     */
    fun fetchVoiceUploadPilot() = launchData(isShowLoading = true) {
        (model as MatchRepository).voiceUploadPilot().run {

            onSuccess {
                voiceUploadPilotLiveData.setValue(it)
            }
            onError(false) {
                if (it.isBusinessErr) {
                    ToastUtil.show(it.errMsg)
                } else {
                    voiceUploadPilotLiveData.setValue(null)
                }
            }
        }
    }

    /**
     * A successful upload posts nothing to uploadVoiceLiveData and starts authenticationApply
     * instead, so observers learn of success through authApplyLiveData. Any failure posts null to
     * uploadVoiceLiveData, after a toast if it is a business error.
     */
    fun uploadVoiceFile(duration: Int, content: String, fileblock: MultipartBody.Part) = launchData(isShowLoading = true) {

        (model as MatchRepository).authenticationUpload(duration, content, fileblock).run {
            onSuccess {
                authenticationApply("THERAPIST")
            }
            onError(false) {
                if (it.isBusinessErr) {
                    ToastUtil.show(it.errMsg)
                    uploadVoiceLiveData.setValue(null)
                } else {
                    uploadVoiceLiveData.setValue(null)
                }
            }
        }
    }

    /**
     * This method is private, so it runs only after a successful upload. It posts the response on
     * success and null on any failure, with a toast first for business errors.
     */
    private fun authenticationApply(voiceUrl: String) = launchData(isShowLoading = true) {
        (model as MatchRepository).authenticationApply(voiceUrl).run {

            onSuccess {
                authApplyLiveData.setValue(it)
            }
            onError(false) {
                if (it.isBusinessErr) {
                    ToastUtil.show(it.errMsg)
                    authApplyLiveData.setValue(null)
                } else {
                    authApplyLiveData.setValue(null)
                }
            }
        }
    }
}
