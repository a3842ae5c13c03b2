/*
 * Exposes blind-date room actions as plain calls that take a room id and an optional callback.
 * Each call goes to one lazily built view model. That view model runs its repository call through
 * launchOnlyresult and passes success and error handlers. The repository maps each action to
 * exactly one MarryV2Api endpoint. Only the info fetch keeps data, storing it in
 * MarryStateManager. Callbacks run only on success, except that switchStage also reports error
 * 431.
 */
package com.talvetra.vchat.module_room.marry.data

import android.app.Application
import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.marry.api.MarryV2Api
import com.talvetra.vchat.roomlink.room.api.response.MarryV2Response

object BlindDateApiHelperV2 {

    /**
     * Every call on this object shares this one view model, built on first use, so
     * DeviceInfo.getApplication() must already return the application by then.
     */
    private val viewModel by lazy {
        MarryV2ViewModel(DeviceInfo.getApplication())
    }

    fun getBlindDateInfo(
        roomId: String?,
        block: () -> Unit
    ){
        viewModel.getBlindDateInfo(roomId,block)
    }

    fun switchStage(
        roomId: String?,
        block: (errorCode: Int, errorMessage: String?) -> Unit
    ){
        viewModel.switchStage(roomId,block)
    }

    fun hosterAnnounce(
        roomId: String?,
        block: () -> Unit
    ){
        viewModel.hosterAnnounce(roomId,block)
    }

    fun finishGame(
        roomId: String?,
        block: () -> Unit
    ){
        viewModel.finishGame(roomId,block)
    }

    fun userSelect(
        roomId: String?,
        remoteId: String?,
        block: () -> Unit
    ){
        viewModel.userSelect(roomId,remoteId,block)
    }

    /**
     * The network check runs before anything else, so an offline call shows a toast and stops. A
     * null room id is then dropped silently, because the view model method takes a non-null
     * String.
     */
    fun roomMicHosterUp(roomid: String?) {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
            return
        }
        if (roomid == null) return
        viewModel.roomMicHosterUp(roomid)
    }


    /**
     * createModel supplies the repository that getRepository later reads back from model, so every
     * request method depends on that override.
     */
    class MarryV2ViewModel(application: Application) :BaseViewModel<MarryRepository>(application){
                /**
         * 创建 MVVM 的 Model 层
         */
        override fun createModel(): MarryRepository {
            return createMarryRepository()
        }

        fun createMarryRepository() : MarryRepository{
            return MarryRepository()
        }



        private fun getRepository(): MarryRepository {
            return model as MarryRepository
        }


         fun getBlindDateInfo(
            roomId: String?,
            block: () -> Unit
        ) {
            // The response data is written to MarryStateManager before block runs, so block can
            // read the new state. On failure nothing is stored and block is not called, since the
            // error handler is empty and error toasts are off.
            launchOnlyresult(
                {
                    getRepository().getBlindDateInfo(roomId)
                },
                success = {
                    MarryStateManager.setMarryResponse(it.data)
                    block()
                },
                isShowErrorToast = false, isShowLoading = true,
                error = {
                }
            )
        }


        /**
         * 切换阶段
         */
        fun switchStage(
            roomId: String?,
            block: (errorCode: Int, errorMessage: String?) -> Unit
        ) {
            // On success block gets the response's ec and a null message. On failure, code 431
            // goes to block together with its message. Any other error with a non-empty message
            // becomes a toast instead, and block is not called. An error with an empty message is
            // ignored.
            launchOnlyresult(
                {
                    getRepository().switchStage(roomId)
                },
                success = {
                    block(it.ec,null)
                },
                isShowErrorToast = false, isShowLoading = false,
                error = {error ->
                    if (error.code == 431) {
                        block(error.code,error.errMsg)
                    }else if (!TextUtils.isEmpty(error.errMsg)) {
                        ToastUtil.show(error.errMsg)
                    }
                },
            )
        }


        fun hosterAnnounce(roomId: String?, block: () -> Unit){
            // Same pattern as the info fetch but without storing anything: block runs only on
            // success, and failures are swallowed by the empty handler.
            launchOnlyresult(
                {
                    getRepository().hosterAnnounce(roomId)
                },
                success = {
                    block()
                },
                isShowErrorToast = false, isShowLoading = true,
                error = {
                }
            )
        }


        fun finishGame(roomId: String?, block: () -> Unit){
            launchOnlyresult(
                {
                    getRepository().finishGame(roomId)
                },
                success = {
                    block()
                },
                isShowErrorToast = false, isShowLoading = true,
                error = {
                }
            )
        }

        fun userSelect(roomId: String?, remoteId: String?,block: () -> Unit){
            // remoteId is passed through unchecked, so a null goes straight to the selectUser
            // request.
            launchOnlyresult(
                {
                    getRepository().userSelect(roomId, remoteId)
                },
                success = {
                    block()
                },
                isShowErrorToast = false, isShowLoading = true,
                error = {
                }
            )
        }

        fun roomMicHosterUp(roomid: String) {
            try {
                // Unlike the other calls, no error handler and no callback are given here. The
                // surrounding try only prints the stack trace of an exception thrown out of the
                // launchOnlyresult call itself.
                launchOnlyresult(
                    {
                        getRepository().roomMicHosterUp(roomid)
                    },
                    success = {},
                    isShowErrorToast = false, isShowLoading = true
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    class MarryRepository : MvvmKt(){

        /**
         * Each repository instance creates its service once, on its first request.
         */
        private val apiService:MarryV2Api by lazy {
            ServiceLocator.instance.createDefaultService(MarryV2Api::class.java)
        }

        suspend fun getBlindDateInfo(
            roomId: String?
        ) : VchatResponse<MarryV2Response> {
            // This is the only endpoint with a typed body, which getBlindDateInfo stores. The
            // others return VchatResponse<Any>, and their callers read at most ec from it.
            return apiService.queryInfo(roomId)
        }

        suspend fun switchStage(roomId: String?): VchatResponse<Any> {
            return apiService.switchStage(roomId)
        }

        suspend fun hosterAnnounce(roomId: String?): VchatResponse<Any> {
            return apiService.announceHoster(roomId)
        }

        suspend fun finishGame(roomId: String?): VchatResponse<Any> {
            return apiService.finishMarry(roomId)
        }

        suspend fun  userSelect(roomId: String?, remoteId: String?): VchatResponse<Any> {
            return apiService.selectUser(roomId,remoteId)
        }

        suspend fun  roomMicHosterUp(roomId: String?): VchatResponse<Any> {
            return apiService.upHosterMic(roomId)
        }

    }
}
