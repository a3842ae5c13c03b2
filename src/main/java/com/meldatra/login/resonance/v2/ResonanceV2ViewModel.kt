package com.meldatra.login.resonance.v2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.meldatra.login.bean.ResonanceEditResponse

class ResonanceV2ViewModel(application: Application) : BaseViewModel<ResonanceV2Repository>(application) {
    val labelsLiveData by lazy { MutableLiveData<ResonanceV2LiveData?>() }

    val editLiveData by lazy { MutableLiveData<VchatResponse<ResonanceEditResponse>>() }

    override fun newRepository() = ResonanceV2Repository()

    fun bindLabels() {
        // On failure the label LiveData gets null rather than keeping the last labels, so
        // observers must treat null as "fetch failed" and not as an empty list.
        launchWithFlags({ model.fetchLiveData() }, { labelsLiveData.postValue(it.data) }, withFlyingError = true, withCompleteTransition = true, {
            labelsLiveData.postValue(null)
        })
    }

    fun editResonanceV2(params: Map<String, String>) {
        // Whole response is posted, not just its data, so observers can read the status
        // themselves; the failure callback is empty.
        launchWithFlags({ model.editLabels(params)}, {editLiveData.postValue(it)}, withFlyingError = true, withCompleteTransition = true, {})
    }

    val finishLiveData by lazy { MutableLiveData<Any>() }

    fun resonanceFinishV2() {
        // The payload type is unknown here, so observers should only use this as a completion
        // signal.
        launchWithFlags({ model.resetLabels() }, { finishLiveData.postValue(it) }, withFlyingError = true, withCompleteTransition = true, {})
    }
}
