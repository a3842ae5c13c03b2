/*
 * Lets the UI edit a room's hat-grab setting. hatGrabEdit starts a coroutine through launchData,
 * calls HatGrabRepository, and posts the response data to resultLiveData. Observers get the data
 * on success and null on error, so a null value must be read as failure. The repository is
 * supplied by createModel and read back from model.
 */
package com.talvetra.vchat.module_room.accompany.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room.accompany.respository.HatGrabRepository
import com.talvetra.vchat.module_room.accompany.response.HatGrabEditResponse
import kotlinx.coroutines.Job

class HatGrabViewModel (application: Application) : BaseViewModel<HatGrabRepository>(application) {

    // Kotlin's getter serves Java callers as resultLiveData.
    val resultLiveData: MutableLiveData<HatGrabEditResponse> by lazy {
        MutableLiveData()
    }

    override fun createModel(): HatGrabRepository {
        return createRepository()
    }

    private fun getRepositoryOf(viewModel: HatGrabViewModel): HatGrabRepository {
        // The cast depends on createModel having returned a HatGrabRepository.
        return viewModel.model as HatGrabRepository
    }

    fun createRepository(): HatGrabRepository {
        return HatGrabRepository()
    }

    fun hatGrabEdit(
        roomId: String,
        status: String
    ): Job {
        // Callers can use the returned Job to cancel or wait on the request.
        return launchData {
            val bean = getRepositoryOf(this@HatGrabViewModel).hatGrabEdit(roomId, status)
            bean.onSuccess {
                // postValue works from any thread and delivers on the main thread; rapid posts may
                // merge into the last value.
                resultLiveData.postValue(it.data)
            }
            bean.onError {
                // Only null reaches observers on failure; no error details are passed on.
                resultLiveData.postValue(null)
            }
        }
    }
}
