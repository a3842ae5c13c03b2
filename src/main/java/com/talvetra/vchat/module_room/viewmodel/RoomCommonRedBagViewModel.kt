/*
 * Fetches red bag data through RoomCommonRedBagRepository and publishes each result to its own
 * LiveData field for observers. Each request method starts its work with launchData and returns
 * that Job. Inside, it calls the repository and posts the response's data on success or null on
 * error, except the refresh call, which posts nothing.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room.api.response.RoomCommonRedBagCoverInfoResponse
import com.talvetra.vchat.module_room.api.response.RoomCommonRedBagUserListResponse
import com.talvetra.vchat.module_room.api.response.RoomCommonUnpackRedBagResponse
import com.talvetra.vchat.module_room.repository.RoomCommonRedBagRepository

import kotlinx.coroutines.Job

class RoomCommonRedBagViewModel(application: Application) : BaseViewModel<RoomCommonRedBagRepository>(application) {
    companion object {
        @JvmStatic
        fun getRepository(vmLive: RoomCommonRedBagViewModel): RoomCommonRedBagRepository {
            // The cast assumes model holds the object built by createModel; any other type would
            // throw ClassCastException.
            return vmLive.model as RoomCommonRedBagRepository
        }
    }

    /**
     * Each LiveData is created on first access. postValue can be called from a background thread,
     * and if several posts arrive before the main thread handles them, only the last value is
     * delivered.
     */
    val coverInfoData: MutableLiveData<RoomCommonRedBagCoverInfoResponse> by lazy { MutableLiveData<RoomCommonRedBagCoverInfoResponse>() }
    val unpackData: MutableLiveData<RoomCommonUnpackRedBagResponse> by lazy { MutableLiveData<RoomCommonUnpackRedBagResponse>() }
    val userListData: MutableLiveData<RoomCommonRedBagUserListResponse> by lazy { MutableLiveData<RoomCommonRedBagUserListResponse>() }

    /**
     * Returns a new repository on every call.
     */
    fun createRepository(): RoomCommonRedBagRepository {
        return RoomCommonRedBagRepository()
    }

    override fun createModel(): RoomCommonRedBagRepository {
        return createRepository()
    }

    // On failure the live data is cleared by posting null.
    fun getRedBagCoverInfo(redBagId: String): Job {
        return launchData {
            val result = getRepository(this@RoomCommonRedBagViewModel).getRedBagCoverInfo(redBagId)
            result.onSuccess { coverInfoData.postValue(it.data) }
            // Observers must treat a null value as a failed load.
            result.onError { coverInfoData.postValue(null) }
        }
    }

    fun unpackRedBag(redBagId: String): Job {
        return launchData {
            val result = getRepository(this@RoomCommonRedBagViewModel).unpackRedBag(redBagId)
            result.onSuccess { unpackData.postValue(it.data) }
            // As with the cover info, a failed unpack posts null.
            result.onError { unpackData.postValue(null) }
        }
    }

    // The outcome of the refresh request is ignored.
    fun refreshRandomMatchRedBag(roomId: String): Job {
        return launchData {
            // Nothing is posted, so observers never learn the result; only the returned Job shows
            // when the call finishes.
            val result = getRepository(this@RoomCommonRedBagViewModel).refreshRoomMatchRedBag(roomId)
            result.onSuccess { }
            result.onError { }
        }
    }

    fun getRedBagUserInfo(redBagId: String): Job {
        return launchData {
            val result = getRepository(this@RoomCommonRedBagViewModel).getRedBagUserInfo(redBagId)
            result.onSuccess { userListData.postValue(it.data) }
            // A failure posts null, so the user list observer also sees failures as null.
            result.onError { userListData.postValue(null) }
        }
    }
}
