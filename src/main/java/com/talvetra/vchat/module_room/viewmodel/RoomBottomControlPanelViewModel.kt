/*
 * Fetches a room's bottom-control settings by room id through its repository and publishes the
 * result as LiveData for the UI to observe.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room.entity.RoomBottomControlModelBean
import com.talvetra.vchat.module_room.model.respository.RoomBottomControlPanelRepository

class RoomBottomControlPanelViewModel(application: Application) : BaseViewModel<RoomBottomControlPanelRepository>(application) {

    val bottomControlLiveData = MutableLiveData<RoomBottomControlModelBean>()

    override fun createModel(): RoomBottomControlPanelRepository = createRepository()

    fun createRepository() = RoomBottomControlPanelRepository()

    fun requestRoomProfileMode(roomId: String) = launchData(isShowLoading = false) {

        val response = getRepository().requestRoomProfileMode(roomId)
        // A failed request posts null, so observers must handle a null bean as well as a loaded
        // one.
        response.onError { bottomControlLiveData.postValue(null) }
        response.onSuccess { bottomControlLiveData.postValue(it.data) }
    }

    companion object {
        private fun RoomBottomControlPanelViewModel.getRepository(): RoomBottomControlPanelRepository {
            // Casts the base class's model to the concrete repository type, which matches what
            // createModel returns.
            return this.model as RoomBottomControlPanelRepository
        }
    }
}
