/*
 * Loads five kinds of super-room data through a repository: income, host income, standard, owner
 * history and host history. Each one has its own LiveData. Each public fetch method runs one
 * repository call inside launchData with isShowLoading set to true. On success it posts that
 * call's data to the matching LiveData, and on error it posts null, so observers must treat null
 * as a failed load.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room.api.response.RoomHistoryData
import com.talvetra.vchat.module_room.api.response.SuperRoomHostIncomeResponse
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeResponse
import com.talvetra.vchat.module_room.api.response.SuperRoomStandardResponse
import com.talvetra.vchat.module_room.model.respository.SuperRoomManagerRepository

class SuperRoomManagerViewModel(application: Application) : BaseViewModel<SuperRoomManagerRepository>(application) {

    /**
     * Built lazily on first access. Holds the income payload, or null after a failed call.
     */
    val incomeData by lazy { MutableLiveData<SuperRoomIncomeResponse>() }

    val hostIncomeData by lazy { MutableLiveData<SuperRoomHostIncomeResponse>() }

    val standardData by lazy { MutableLiveData<SuperRoomStandardResponse>() }

    val ownerHistoryData by lazy { MutableLiveData<RoomHistoryData>() }

    val hosterHistoryData by lazy { MutableLiveData<RoomHistoryData>() }

    override fun createModel(): SuperRoomManagerRepository {
        return createRepository()
    }

    /**
     * Returns a new repository on every call, and createModel delegates here.
     */
    fun createRepository(): SuperRoomManagerRepository {
        return SuperRoomManagerRepository()
    }

    /**
     * Casts the base class's model to the repository type, so a model of any other type would
     * throw ClassCastException here.
     */
    private fun SuperRoomManagerViewModel.repository() = this.model as SuperRoomManagerRepository

    fun getSuperRoomIncomeIndex() = launchData(isShowLoading = true, block = {
        repository().getSuperRoomIncomeIndex().apply {
            onError {
                // postValue may be called from any thread. If several values are posted before the
                // main thread runs, only the last one is delivered.
                incomeData.postValue(null)
            }
            onSuccess {
                incomeData.postValue(it.data)
            }
        }
    })

    fun getSuperRoomHostIncomeIndex() = launchData(isShowLoading = true, block = {
        repository().getSuperRoomHostIncomeIndex().apply {
            onError {
                hostIncomeData.postValue(null)
            }
            onSuccess {
                hostIncomeData.postValue(it.data)
            }
        }
    })

    fun getSuperRoomStandard() = launchData(isShowLoading = true, block = {
        repository().getSuperRoomStandard().apply {
            onError {
                standardData.postValue(null)
            }
            onSuccess {
                standardData.postValue(it.data)
            }
        }
    })

    /**
     * Follows the same pattern as the other fetches, but calls getIncomeOwnerHistory and feeds
     * ownerHistoryData.
     */
    fun getSuperRoomIncomeOwnerHistory() = launchData(isShowLoading = true, block = {
        repository().getIncomeOwnerHistory().apply {
            onError {
                ownerHistoryData.postValue(null)
            }
            onSuccess {
                ownerHistoryData.postValue(it.data)
            }
        }
    })

    /**
     * Follows the same pattern, but calls getIncomeHosterHistory and feeds hosterHistoryData.
     */
    fun getSuperRoomIncomeHosterHistory() = launchData(isShowLoading = true, block = {
        repository().getIncomeHosterHistory().apply {
            onError {
                hosterHistoryData.postValue(null)
            }
            onSuccess {
                hosterHistoryData.postValue(it.data)
            }
        }
    })

}
