/*
 * Wraps the repository's room-broadcast and GIF calls, each started through launchData, and turns
 * every success or error into a LiveData value that the screen observes. Failures become sentinel
 * values: -1 for the count, false for the flags and null for the lists. Pinning and deleting post
 * nothing either way, so nothing observes their outcome.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.repository.RoomBroadcastRepository

class RoomBroadcastViewModel(application: Application) : BaseViewModel<RoomBroadcastRepository>(application) {
    /**
     * A value of -1 means the count request failed, so observers should read negative values as
     * unknown rather than as none left.
     */
    val remainCount by lazy { MutableLiveData<Int>() }
    val sendResult by lazy { MutableLiveData<Boolean>() }
    val addGifResult by lazy { MutableLiveData<Boolean>() }
    val limitReached by lazy { MutableLiveData<Boolean>() }
    /**
     * This list and imGifs get null both on error and when the response has no data, so an
     * observer cannot tell the two apart.
     */
    val svipEmojis by lazy { MutableLiveData<List<ImDynamicImageBean>>() }
    val imGifs by lazy { MutableLiveData<List<ImDynamicImageBean>>() }

    override fun createModel(): RoomBroadcastRepository  = RoomBroadcastRepository()

    fun getBroadcastCount() = launchData {
        with(model.getBroadcastCount()){
            onError {
                remainCount.postValue(-1)
            }
            onSuccess {
                remainCount.postValue(it.data.count)
            }
        }
    }

    /**
     * The message and roomId are passed through unchecked; the only outcome observers get is true
     * or false.
     */
    fun sendBroadcastMessage(message: String, roomId: String) = launchData {
        with(model.sendBroadcastMessage(message, roomId)){
            onError {
                sendResult.postValue(false)
            }
            onSuccess {
                sendResult.postValue(true)
            }
        }
    }

    fun getSVIPGifList() = launchData {
        with(model.getSVIPGifList()){
            onError {
                svipEmojis.postValue(null)
            }
            onSuccess {
                svipEmojis.postValue(it.data?.emojis)
            }
        }
    }

    fun moveGifFront(gifGuid: String?) = launchData {
        // A null guid is sent as an empty string instead of skipping the request.
        with(model.pinGif(gifGuid?:"")){
            onError {

            }
            onSuccess {

            }
        }
    }

    fun deleteGif(gifGuid: String?) = launchData {
        with(model.deleteGif(gifGuid?:"")){
            onError {

            }
            onSuccess {

            }
        }
    }

    fun getImGifList() = launchData {
        with(model.getImGifList()){
            onError {
                imGifs.postValue(null)
            }
            onSuccess {
                imGifs.postValue(it.data?.list)
            }
        }
    }

    /**
     * Every argument, nulls included, goes to the repository as given.
     */
    fun addGif(gifUrl: String?, guid: String?, width: Int?, height: Int?, isAnimated: Int?) = launchData {
        with(model.addGif(gifUrl, guid, width, height, isAnimated)){
            onError {
                addGifResult.postValue(false)
            }
            onSuccess {
                addGifResult.postValue(true)
            }
        }
    }

    /**
     * On error the server's errMsg is shown as a toast and false is posted; on success true is
     * posted.
     */
    fun checkAddGifLimit() = launchData {
        with(model.checkAddGifLimit()){
            onError {
                ToastUtil.showToast(it.errMsg)
                limitReached.postValue(false)
            }
            onSuccess {
                limitReached.postValue(true)
            }
        }
    }
}
