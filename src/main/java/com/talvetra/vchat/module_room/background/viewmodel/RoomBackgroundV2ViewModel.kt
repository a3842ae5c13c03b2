/*
 * Exposes room background operations to the UI. Each public method starts a repository call
 * through launchData, then posts the result's data to that method's own LiveData, or null on
 * error. Custom image info, delete and set share one repository call and differ only by the
 * integer argument they pass, while upload has its own call. The list fetch and the custom-info
 * fetch share lastErrorMessage, so one toast dedupe covers both.
 */
package com.talvetra.vchat.module_room.background.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundResponse
import com.talvetra.vchat.module_room.api.response.RoomChangeBackgroundResponse
import com.talvetra.vchat.module_room.background.repository.RoomBackgroundV2Repository
import com.talvetra.vchat.roomlink.room.api.response.RoomBackgroundResponse

class RoomBackgroundV2ViewModel(application: Application) : BaseViewModel<RoomBackgroundV2Repository>(application) {

    val backgroundLiveData by lazy { MutableLiveData<RoomBackgroundResponse>() }

    override fun createModel(): RoomBackgroundV2Repository = RoomBackgroundV2Repository()

    // Remembers the last shown error so the same message is not toasted twice in a row
    private var lastErrorMessage:String?=null

    /**
     * Posts the list on success. On error, it toasts only when errMsg is non-empty and differs
     * from the last shown message. For example, two failures in a row both reading "timeout" give
     * one toast, while a different message in between lets "timeout" show again.
     */
    fun getRoomBackgroundList(roomId: String?) = launchData {
        val fetchBackgroundResult = model.getRoomBackgroundList(roomId)
        fetchBackgroundResult.onSuccess { backgroundLiveData.postValue(it.data) }
        // Passing showToast = false leaves the check below as the only thing that decides whether
        // a toast appears.
        fetchBackgroundResult.onError(showToast = false) {
            if(TextUtils.isEmpty(it.errMsg).not() && lastErrorMessage != it.errMsg){
                lastErrorMessage = it.errMsg
                ToastUtil.show(it.errMsg)
            }
            // Null is posted on every error, even when the toast is skipped as a repeat.
            backgroundLiveData.postValue(null)
        }
    }

    val changeBackgroundLiveData by lazy { MutableLiveData<RoomChangeBackgroundResponse>() }

    fun changeRoomBackground(roomId: String?, url: String?, backgroundId: String?) = launchData {
        val result = model.changeRoomBackground(roomId, url, backgroundId)
        result.onSuccess { changeBackgroundLiveData.postValue(it.data) }
        // Uses onError's default arguments, so this call has no dedupe against lastErrorMessage.
        result.onError {
            changeBackgroundLiveData.postValue(null)
        }
    }

    val customImageInfoLiveData by lazy { MutableLiveData<CustomRoomBackgroundResponse>() }

    fun getCustomRoomBackgroundImageInfo(roomId: String?) = launchData {
        val result = model.customRoomBackgroundImage(roomId, 0, null)
        result.onSuccess { customImageInfoLiveData.postValue(it.data) }
        result.onError(showToast = false) {
            // Because lastErrorMessage is shared, an error just toasted by the list fetch is not
            // toasted again here if the same text comes next.
            if(TextUtils.isEmpty(it.errMsg).not() && lastErrorMessage != it.errMsg){
                lastErrorMessage = it.errMsg
                ToastUtil.show(it.errMsg)
            }
            customImageInfoLiveData.postValue(null)
        }
    }

    val deleteImageLiveData by lazy { MutableLiveData<CustomRoomBackgroundResponse>() }

    fun deleteCustomRoomBackgroundImage(roomId: String?, imageId: String?) = launchData{
        val result = model.customRoomBackgroundImage(roomId, 1, imageId)
        result.onSuccess { deleteImageLiveData.postValue(it.data) }
        result.onError {
            deleteImageLiveData.postValue(null)
        }
    }

    val uploadLiveData by lazy { MutableLiveData<CustomRoomBackgroundResponse>() }

    /**
     * Unlike the other calls, imagePath is non-null, and this goes through a separate repository
     * method with argument 2.
     */
    fun uploadCustomRoomBackgroundImage(roomId: String?, imageId: String?, imagePath: String) = launchData{
        val result = model.uploadCustomRoomBackgroundImage(roomId, 2, imageId, imagePath)
        result.onSuccess { uploadLiveData.postValue(it.data) }
        result.onError {
            uploadLiveData.postValue(null)
        }
    }

    val setImageLiveData by lazy { MutableLiveData<CustomRoomBackgroundResponse>() }

    fun setCustomRoomBackgroundImage(roomId: String?, imageId: String?, imageUrl: String?) =
        launchData {
            val result = model.customRoomBackgroundImage(roomId, 3, imageId)
            result.onSuccess {
                // The caller's imageUrl and imageId overwrite the response fields before posting.
                // If data is null, both assignments are skipped and null is posted.
                it.data?.imageUrl = imageUrl
                it.data?.imageId = imageId

                setImageLiveData.postValue(it.data)
            }
            result.onError {
                setImageLiveData.postValue(null)
            }
        }

    /**
     * Typed as Any, so observers get the reset result's data untyped, and null still signals
     * failure.
     */
    val resetLiveData by lazy { MutableLiveData<Any>() }

    fun resetCustomRoomBackgroundImage(roomId: String?) = launchData {
        val result = model.resetCustomRoomBackgroundImage(roomId)
        result.onSuccess { resetLiveData.postValue(it.data) }
        result.onError {
            resetLiveData.postValue(null)
        }
    }

}
