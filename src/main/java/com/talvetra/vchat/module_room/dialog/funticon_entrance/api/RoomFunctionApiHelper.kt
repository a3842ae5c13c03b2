/*
 * Loads the room's function entrance list from the server and passes it to a callback. The
 * singleton object forwards each call to one lazily built view model. That view model runs the
 * repository's suspend request through launchOnlyresult. It then turns a missing list or a
 * response that is not OK into an empty list.
 */
package com.talvetra.vchat.module_room.dialog.funticon_entrance.api

import android.app.Application
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionEntranceInfo
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionEntranceRes

object RoomFunctionApiHelper {

    /**
     * Every caller shares this one view model, built on the first call from the application that
     * DeviceInfo returns.
     */
    private val viewModel: RoomFunctionViewModel by lazy {
        RoomFunctionViewModel(DeviceInfo.getApplication())
    }

    fun roomFunction(micNumber: Int?, roomId: String?, userId: String?, block: (MutableList<FunctionEntranceInfo>) -> Unit) {
        viewModel.roomFunction(micNumber, roomId, userId, block)
    }

    class RoomFunctionViewModel(application: Application) : BaseViewModel<RoomFunctionRepository>(application) {
        override fun createModel(): RoomFunctionRepository = RoomFunctionRepository()

        fun roomFunction(micNumber: Int?, roomId: String?, userId: String?, block: (MutableList<FunctionEntranceInfo>) -> Unit) {
            launchOnlyresult(
                { (model as RoomFunctionRepository).fetchRoomFunction(micNumber, roomId, userId) },
                {
                    // Even on success a null data yields an empty list, so block gets a non-null
                    // list whenever this lambda runs.
                    if (it.isOk()) {
                        block(it.data?.functionList ?: arrayListOf())
                    } else {
                        block(arrayListOf())
                    }
                },
                true,
                false,
                { })
        }
    }

    class RoomFunctionRepository : BaseModel() {
        /**
         * The service is created once per repository, on the first fetch.
         */
        private val api: FunctionEntranceApi by lazy {
            ServiceLocator.instance.createDefaultService(FunctionEntranceApi::class.java)
        }

        suspend fun fetchRoomFunction(micNumber: Int?, roomId: String?, userId: String?): VchatResponse<FunctionEntranceRes>
                = api.loadFunctionEntrance(micNumber, roomId, userId)

    }
}
