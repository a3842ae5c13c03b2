/*
 * Loads income history for either a room owner or a host, chosen by a flag, and publishes the data
 * or null through LiveData.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room.api.response.RoomHistoryData
import com.talvetra.vchat.module_room.model.respository.RoomHistoryDataRepository

class RoomHistoryDataViewModel(application: Application) : BaseViewModel<RoomHistoryDataRepository>(application) {

    val historyLiveData = MutableLiveData<RoomHistoryData>()

    override fun createModel(): RoomHistoryDataRepository = createRepository()

    fun createRepository() = RoomHistoryDataRepository()

    fun getHistoryData(isOwner: Boolean) = launchData(isShowLoading = true) {
        // True uses the owner history request and false uses the host history request; neither
        // takes a room id.
        val response = when(isOwner) {
            true -> getRepository().getIncomeOwnerHistory()
            else -> getRepository().getIncomeHostHistory()
        }
        // Errors post null, which replaces any earlier history value, so observers must accept
        // null.
        response.onError { historyLiveData.postValue(null) }
        response.onSuccess { historyLiveData.postValue(it.data) }
    }

    companion object {
        private fun RoomHistoryDataViewModel.getRepository() : RoomHistoryDataRepository {
            // Matches createModel's return type and gives typed access to the repository's history
            // calls.
            return this.model as RoomHistoryDataRepository
        }
    }
}
