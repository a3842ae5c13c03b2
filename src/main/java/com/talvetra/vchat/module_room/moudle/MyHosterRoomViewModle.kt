/*
 * Loads the hosted-room list for a screen. getMyHosterRoom starts a job with a loading indicator
 * and asks the repository for the rooms. On success it publishes the reply's data to roomLiveData,
 * and on error it shows a toast and then publishes null.
 */
package com.talvetra.vchat.module_room.moudle

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.api.response.MyHosterRoomResponse
import kotlinx.coroutines.Job

class MyHosterRoomViewModle(application: Application): BaseViewModel<MyHosterRoomRepository>(application) {

    val roomLiveData by lazy { MutableLiveData<MyHosterRoomResponse>() }

    override fun createModel(): MyHosterRoomRepository {
        return createRepository()
    }

    open fun createRepository(): MyHosterRoomRepository {
        return MyHosterRoomRepository()
    }

    /**
     * 获取我创建的房间
     */
    fun getMyHosterRoom(): Job = launchData(isShowLoading = true) {
        try {
            val getMyHosterRoomListResult = model.getMyHosterRoom()
            getMyHosterRoomListResult.run {
                onSuccess {
                    // The value is set directly, so this callback must run on the main thread.
                    roomLiveData.value = it.data
                }
                onError(false) {
                    // Business errors show the server's own message, while any other failure shows
                    // a generic network-error toast.
                    if (it.isBusinessErr) {
                        ToastUtil.toast(it.errMsg)
                    } else {
                        ToastUtil.toast("网络错误，请重试")
                    }
                    // Setting null on error replaces any earlier room list that observers were
                    // holding.
                    roomLiveData.value = null
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown in this block are only logged, and roomLiveData keeps its previous
            // value.
            VLog.error(e.toString())
        }
    }
}
