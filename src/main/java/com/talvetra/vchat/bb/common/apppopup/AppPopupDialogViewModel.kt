/*
 * Fetches app popup info through a repository and publishes it to one LiveData for observers. Both
 * request methods run their repository call inside launchData, post the response when it succeeds
 * and post null from the error handler, so observers treat null as a failed load.
 */
package com.talvetra.vchat.bb.common.apppopup

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.talvetra.vchat.app.common.api.response.AppPopUpInfoResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse

import kotlinx.coroutines.Job

class AppPopupDialogViewModel(application: Application) : BaseViewModel<AppPopupDialogRepository>(application) {

    /**
     * postValue delivers values on the main thread, so both request blocks can update this
     * wherever launchData runs them.
     */
    val responseLiveData: MutableLiveData<VchatResponse<AppPopUpInfoResponse>?> by lazy {
        MutableLiveData<VchatResponse<AppPopUpInfoResponse>?>()
    }

    override fun createModel(): AppPopupDialogRepository {
        return AppPopupDialogRepository()
    }

    /**
     * Returns launchData's Job, which may be null, so callers can cancel the request.
     */
    fun getAppPopupDialogInfo(scene: String?, popCode: String?, inviterId: String?): Job? {
        return launchData(block = {
            val response = model.getAppPopupDialogInfo(scene, popCode, inviterId)
            response.onSuccess { result ->
                responseLiveData.postValue(result)
            }
            response.onError(false) {
                responseLiveData.postValue(null)
            }
        })
    }

    /**
     * Writes to the same LiveData as getAppPopupDialogInfo, so whichever request finishes last
     * sets the observed value.
     */
    fun getAppPopupDialogInfoWithGuide(scene: String?,isGuide: Boolean, popCode: String?, inviterId: String?): Job? {
        return launchData(block = {
            val response = model.getAppPopupDialogInfoWithGuide(scene,isGuide, popCode, inviterId)
            response.onSuccess { result ->
                responseLiveData.postValue(result)
            }
            response.onError(false) {
                responseLiveData.postValue(null)
            }
        })
    }


}
