/*
 * Fetches accompany rooms through a repository and publishes the result on accompanyData, posting
 * the response data on success and null on failure.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.module_room.accompany.response.AccompanyRoomResopnse
import com.talvetra.vchat.module_room.repository.AccompanyRoomRepository

class EmotionRoomViewModel(application: Application) :
    BaseViewModel<AccompanyRoomRepository>(application) {

    val accompanyData: MutableLiveData<AccompanyRoomResopnse> by lazy { MutableLiveData() }


    override fun createModel(): AccompanyRoomRepository {
        // Each EmotionRoomViewModel builds its own repository through newRepository().
        return newRepository()
    }

    fun newRepository() = AccompanyRoomRepository()

    /**
     * index, count and subTag go to fetchAccompanyRoom unchanged, and this request passes true for
     * both flags.
     */
    fun roomAccompanyIndex(index: Int, count: Int, subTag: String) {
        launchOnlyresult(
            { model.fetchAccompanyRoom(index, count, subTag) },
            { accompanyData.postValue(it.data) },
            true,
            true,
            { accompanyData.postValue(null) }
        )
    }
}
