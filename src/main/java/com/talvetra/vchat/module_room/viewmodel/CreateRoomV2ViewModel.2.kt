/*
 * Holds the create-room screen's state as LiveData and fills it from CreateRoomV2Repository: each
 * public request runs the repository call inside launchData, then routes the response through
 * onSuccess and onError, either with inline lambdas or with handler objects that are given this
 * view model. Loading the tags chains into loading the detail of the first mode, so one call fills
 * both customRoomTags and roomModeRead. Some requests also reset loadingState.loading by hand
 * before they publish a result.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room.api.response.RoomModeEditBean
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean
import com.talvetra.vchat.module_room.entity.RoomModeReadBean
import com.talvetra.vchat.module_room.repository.CreateRoomV2Repository
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse

/**
 *Comment:创建房间2
 */
class CreateRoomV2ViewModel(application: Application) : BaseViewModel<CreateRoomV2Repository>(application) {
    /**
     * Returns a new CreateRoomV2Repository on each call; every request below goes through `model`.
     */
    override fun createModel(): CreateRoomV2Repository {
        return CreateRoomV2Repository()
    }

    companion object

    /**
     * Each lazy holder is created on first access and stays empty until its request posts a value.
     */
    val customRoomTags by lazy { MutableLiveData<CustomRoomTagListBean>() }

    val roomModeRead by lazy { MutableLiveData<RoomModeReadBean>() }

    val createRoomResult by lazy { MutableLiveData<CreatAndJoinRoomResponse>() }

    val roomModeEdit by lazy { MutableLiveData<RoomModeEditBean>() }
    /**
    * 获取创建房间上方的标签
    * */
    fun getCreateRoomTag(isFromGame: Boolean) = launchData(block = {
        val response = model.getCreateRoomTag(isFromGame)
        response.onSuccess {
            // A null body posts nothing and leaves the previous tags in place, while a request
            // error posts null.
            if (it == null) return@onSuccess

            customRoomTags.value = it.data

            // Chains into the detail request only when modes has at least one entry, using the
            // first one; with modes [a, b, c], only a's key is sent.
            if (!it.data?.modes.isNullOrEmpty()) {
                getRoomModeRead(it.data!!.modes[0].key)
            }
        }
        response.onError { customRoomTags.value = null }
    })


    var locationClient: LocationRequest? = null
    var location: LocationService ?= null
    var city: String? = null
    var latitude = 0.0
    var longitude = 0.0
    fun locationCity(enabled : Int) {
        // Neither outcome changes any state here, so only the request itself has an effect.
        launchData(isShowLoading = false, block = {
            var response = model.locationCity(enabled)
            response.onSuccess {
            }
            response.onError(true) { }
        })

    }
    /**
     * Unlike the lazy holders, this one is created eagerly and holds the whole VchatResponse
     * envelope, not just its data.
     */
    val cityResult = MutableLiveData<VchatResponse<UpdadteCityResponse>>()

    fun getCity(lat: String?, lng: String?) {
        launchData(isShowLoading = false, block = {

            var response = model.getCity(lat, lng)

            response.onSuccess(CityUpdateSuccessHandler(this@CreateRoomV2ViewModel))
            response.onError(true, CityUpdateErrorHandler(this@CreateRoomV2ViewModel))

        })

    }


    /**
     * 车房标签详情
     */

    fun getRoomModeRead(roomId: String?) = launchData(block = {


        val response = model.getRoomModeRead(roomId)

        response.onSuccess {
            // A null body leaves roomModeRead unchanged, while a request error below clears it to
            // null.
            if (it == null) return@onSuccess
            roomModeRead.value = it.data
        }
        response.onError {
            roomModeRead.value = null
        }


    })


    /**
     * 创建房间
     */
    fun createRoom(
        topic: String?,
        tagId: String?,
        permission: String?,
        remoteIds : String?,
        micFree: String?,
        stage: String?,
        isCustom: String?,
        roomName: String?,
        roomMode: String?,
        gameId: String?,
        source: String?



    ) = launchData(block = {
        val response  = model.createRoom(topic,tagId,permission,remoteIds,micFree,stage,isCustom,
            roomName,roomMode,gameId,source
        )

        response.onSuccess(CreateRoomSuccessHandler(this@CreateRoomV2ViewModel))

        response.onError(true, CreateRoomErrorHandler(this@CreateRoomV2ViewModel))
    })



    /**
     * 编辑车房标签
     */
    fun editRoomMode(
        roomId: String?,
        mode: String?,
        tagId: String?,
        topic: String?,
        gameId: String?,
        showToast: Boolean

    ) = launchData(block = {

        val response = model.editRoomMode(roomId, mode, tagId, topic, gameId)

        response.onSuccess(RoomModeEditSuccessHandler(this@CreateRoomV2ViewModel))
        response.onError(showToast, RoomModeEditErrorHandler(this@CreateRoomV2ViewModel))

    })




    /**
     * Holds an untyped payload, since the success body's data is posted as it is.
     */
    val openSuperRoomResult by lazy { MutableLiveData<Any?>() }
    //开启超级房间
    fun openSuperRoom() = launchData(block = {
        val response = model.openSuperRoom()

        response.onSuccess {
            it ?: return@onSuccess
            // The loading flag is turned off before the result is posted, on both paths; a null
            // body skips both steps.
            loadingState.loading.value = false
            openSuperRoomResult.value = it.data
        }

        response.onError {
            loadingState.loading.value = false
            openSuperRoomResult.value = null
        }


    })


    val roomRandomTopic by lazy { MutableLiveData<RoomRandomTopic>() }
    //随机话题
    fun roomRandomTopic(tagId: String?) =launchData(block = {
        val response = model.roomRandomTopic(tagId)

        response.onSuccess(RandomTopicSuccessHandler(this@CreateRoomV2ViewModel))

        response.onError(true, RandomTopicErrorHandler(this@CreateRoomV2ViewModel))
    })


    /**
     * Holds the full response envelope rather than its data.
     */
    val switchGameResult by lazy { MutableLiveData<VchatResponse<Any>>() }
    /**
     * 切换游戏
     */
    fun switchGame(roomId: String?, gameId: String?) = launchData(block = {
        val response = model.switchGame(roomId, gameId)

        response.onSuccess {
            if (it == null) return@onSuccess

            // The loading flag is turned off before the response is passed to
            // ResponseForwardHandler, and the error path does the same.
            loadingState.loading.value = false
            ResponseForwardHandler(this@CreateRoomV2ViewModel).invoke(it)
        }

        response.onError {
            loadingState.loading.value = false
            ResponseForwardErrorHandler(this@CreateRoomV2ViewModel).invoke(it)
        }


    })


}
