/*
 * Passes the room's host-up-mic request to the repository and runs it through the base class's
 * launch helper, which shows an error toast but no loading indicator.
 */
package com.talvetra.vchat.module_room.blinddate.data

import android.app.Application
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt

class BlindDateViewModel(application: Application) : BaseViewModel<BlindDateRepository>(application) {

    override fun createModel(): BlindDateRepository {
        return newRepository()
    }

    fun newRepository(): BlindDateRepository {
        return BlindDateRepository()
    }

    private fun getRepository(): BlindDateRepository {
        // This cast relies on the model being the instance that createModel returned.
        return model as BlindDateRepository
    }

    fun roomMicHosterUp(roomid: String) {
        try {
            // The success block is empty, so a successful response changes no state here.
            launchOnlyresult({
                getRepository().requestRoomMicHosterUp(roomid)
            }, {

            }, isShowErrorToast = true, isShowLoading = false)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
