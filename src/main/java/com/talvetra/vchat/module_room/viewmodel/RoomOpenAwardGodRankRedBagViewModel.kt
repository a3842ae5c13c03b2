/*
 * Sends one red-bag rob request for a room and publishes the outcome through the result LiveData.
 * robRedBag runs inside launchData and does nothing while an earlier rob is still marked as
 * running. Otherwise it calls the repository and posts either the response data or null.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room.api.response.RoomOpenAwardGodRankRedBagResponse
import com.talvetra.vchat.module_room.repository.RoomOpenAwardGodRankRedBagRepository
import java.util.concurrent.atomic.AtomicBoolean

class RoomOpenAwardGodRankRedBagViewModel(application: Application) :
        BaseViewModel<RoomOpenAwardGodRankRedBagRepository>(application) {
    // Set while a rob request is in flight so that only one runs at a time
    private val robbing = AtomicBoolean(false)

    val result: MutableLiveData<RoomOpenAwardGodRankRedBagResponse> by lazy {
        MutableLiveData<RoomOpenAwardGodRankRedBagResponse>()
    }

    override fun createModel(): RoomOpenAwardGodRankRedBagRepository {
        return createRepository()
    }

    fun createRepository(): RoomOpenAwardGodRankRedBagRepository {
        return RoomOpenAwardGodRankRedBagRepository()
    }

    private val repository: RoomOpenAwardGodRankRedBagRepository
        get() = model as RoomOpenAwardGodRankRedBagRepository

    fun robRedBag(roomId: String?) = launchData {
        // compareAndSet changes the flag from false to true as one step, so a second tap during a
        // pending rob returns before calling the repository.
        if (!robbing.compareAndSet(false, true)) return@launchData
        repository.robReBag(roomId)
                .onError {
                    // Observers get null on failure, so they must read null as a failed rob.
                    result.postValue(null)
                }.onSuccess {
                    result.postValue(it.data)
                }

        // The flag is cleared only after the onError/onSuccess chain has run, which lets the next
        // robRedBag call go ahead.
        robbing.set(false)
    }
}
