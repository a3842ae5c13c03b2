/*
 * Sends a room share push request for a user and a room, passing a top-level call through a lazily
 * built view model, its repository and a Retrofit form POST interface. Results reach the user only
 * as toasts: a non-empty em message from the response, or the errMsg on failure.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.app.Application
import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.ToastUtil
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object InviteJoinApiHelper {

    /**
     * Built once, on the first informFans call, from the application held by DeviceInfo, then
     * reused for every later call.
     */
    private val viewModel: InviteJoinViewModel by lazy {
        InviteJoinViewModel(DeviceInfo.getApplication())
    }

    interface InviteJoinApi {
        @FormUrlEncoded
        @POST("room/share/push")
        suspend fun sharePush(
            @Field("remoteid") remoteid: String?,
            @Field("roomid") roomid: String?,
            @Field("pushType") pushType: String?
        ): VchatResponse<Any>
    }

    class InviteJoinRepository : MvvmKt() {

        /**
         * The Retrofit service is created on the first sharePush call.
         */
        private val api: InviteJoinApi by lazy {
            ServiceLocator.instance.createDefaultService(InviteJoinApi::class.java)
        }

        suspend fun sharePush(
            uid: String?,
            roomid: String?,
            pushType: String?
        ): VchatResponse<Any> {
            return api.sharePush(uid, roomid, pushType)
        }
    }

    class InviteJoinViewModel(application: Application) : BaseViewModel<InviteJoinRepository>(application) {
        fun createRepository(): InviteJoinRepository {
            return InviteJoinRepository()
        }

        /**
         * The first argument, named type, is sent as the remoteid form field.
         */
        fun informFans(type: String?, roomid: String?, pushType: String?) {
            // A null type or roomid returns without any request or toast, while a null pushType is
            // still passed on.
            if (type == null) return
            if (roomid == null) return
            launchOnlyresult({
                model.sharePush(type, roomid, pushType)
            }, {
                // An empty or null em shows no toast.
                if (!TextUtils.isEmpty(it.em)) {
                    ToastUtil.show(it.em)
                }
            }, {
                ToastUtil.show(it.errMsg)
            })
        }

        // The model held by the base class is the repository built in createModel
        private fun getRepository(): InviteJoinRepository {
            return model as InviteJoinRepository
        }

        override fun createModel(): InviteJoinRepository {
            return createRepository()
        }
    }

    /**
     * The uid value reaches the view model as its type argument.
     */
    fun informFans(uid: String?, roomId: String?, pushType: String?) {
        viewModel.informFans(uid, roomId, pushType)
    }
}
