/*
 * Runs three repository calls through launchOnlyresult with the loading and error-toast flags on,
 * and posts each result to its own LiveData.
 */
package com.meldatra.login.resonance.v2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.meldatra.login.bean.ResonanceEditResponse

class ResonanceV2ViewModel(application: Application) : BaseViewModel<ResonanceV2Repository>(application) {
    val labelsLiveData by lazy { MutableLiveData<ResonanceV2LiveData?>() }

    val editLiveData by lazy { MutableLiveData<VchatResponse<ResonanceEditResponse>>() }

    override fun createModel() = ResonanceV2Repository()

    fun bindLabels() {
        // Only the payload of the response is posted here. The trailing lambda posts null, so
        // observers still receive a value when that path runs. The edit and finish calls pass
        // empty lambdas there.
        launchOnlyresult({ model.fetchLiveData() }, { labelsLiveData.postValue(it.data) }, isShowErrorToast = true, isShowLoading = true, {
            labelsLiveData.postValue(null)
        })
    }

    fun editResonanceV2(params: Map<String, String>) {
        // Unlike bindLabels, this posts the whole response rather than its data.
        launchOnlyresult({ model.editLabels(params)}, {editLiveData.postValue(it)}, isShowErrorToast = true, isShowLoading = true, {})
    }

    val finishLiveData by lazy { MutableLiveData<Any>() }

    fun resonanceFinishV2() {
        launchOnlyresult({ model.resetLabels() }, { finishLiveData.postValue(it) }, isShowErrorToast = true, isShowLoading = true, {})
    }
}
