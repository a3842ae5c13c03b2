/*
 * Holds the form state of a profile-fill screen and checks a nickname through ProfileRepository,
 * posting the full response on nameCheckLiveData. The var fields carry no logic of their own here.
 * Only checkNickname reaches the network, and it needs a request built by initRequest or passed in
 * directly.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.NameCheckResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_profile.model.data.request.NameCheckRequest
import com.talvetra.vchat.module_profile.model.repository.ProfileRepository

class ProfileFillViewModel(application: Application) : BaseViewModel<ProfileRepository>(application) {

    /**
     * Cast relies on createRepository returning a ProfileRepository as model.
     */
    private val profileRepository: ProfileRepository
        get() = model

    val nameCheckLiveData by lazy {
        MutableLiveData<VchatResponse<NameCheckResponse>>()
    }

    var nickname: String? = null

    var birthday: String? = null

    var gender = 0

    var remark: String? = null

    var verified = false

    var skipped = false

    var nameCheckRequest: NameCheckRequest? = null

    var intent: Intent? = null

    var retryCount = 0

    var step = 3

    var enabled = true

    override fun createModel(): ProfileRepository {
        return ProfileRepository()
    }

    /**
     * Replaces any earlier request with a fresh one, dropping values set on the old one.
     */
    fun initRequest() {
        nameCheckRequest = NameCheckRequest()
    }

    /**
     * A null request does nothing, so nameCheckLiveData is not updated. Only request.name is sent.
     */
    fun checkNickname(request: NameCheckRequest?) {
        if (request != null) {
            // On success the whole VchatResponse is posted, so observers read the check result
            // from it. No failure handler is passed here.
            launchOnlyresult(
                block = {
                    profileRepository.checkName(request.name)
                },
                success = {
                    nameCheckLiveData.postValue(it)
                }
            )
        }
    }

}
