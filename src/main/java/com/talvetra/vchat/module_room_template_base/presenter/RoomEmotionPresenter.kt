/*
 * Fetches the emotion list for a room and hands it to the attached RoomEmotionView. loadEmotions
 * ignores an empty room id. When the device is offline, it reports a network error through the
 * view. Otherwise it sends the request through RoomEmotionApi. An OK response with a non-empty
 * list reaches onEmotionsLoaded, while an OK response with no items shows a fixed toast instead.
 * Callbacks that arrive after the view has detached are dropped.
 */
package com.talvetra.vchat.module_room_template_base.presenter

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionResponse

class RoomEmotionPresenter : BasePresenter<RoomEmotionView>() {

    private var emotionApi = RoomEmotionApi()
    override fun netWorkError() {
        // With no view attached there is no context for the string resource, so the error is
        // silently skipped.
        val view = getView() ?: return
        val errorTip = view.context.getString(R.string.bbc_net_error)
        view.showToast(errorTip)
    }

    fun loadEmotions(roomid: String) {
        if (TextUtils.isEmpty(roomid)) {
            return
        }
        if (DeviceInfo.isNetworkAvailable()) {
            emotionApi.requestEmotions(roomid, object : ResponseCallback<RoomEmotionResponse>() {
                override fun onSuccess(response: VchatResponse<RoomEmotionResponse>) {
                    // The response arrives asynchronously, possibly after the view has detached.
                    // Checking here keeps the later getView()!! from throwing.
                    if (getView() == null) {
                        return
                    }
                    // A response that is not OK falls through with no toast and no view callback.
                    if (response.isOk()) {
                        if (response.data?.lists?.isNotEmpty() == true) {
                            getView()!!.onEmotionsLoaded(response.data?.lists!!)
                        } else {
                            // This toast goes through ToastUtil directly, so it appears even
                            // though the view is never told that loading ended.
                            ToastUtil.showToast("服务器错误,请重试")
                        }
                    }
                }

                override fun onError() {

                }

                override fun onFailure(msg: String) {

                }

                override fun onComplete() {

                }

                override fun showLoading() {

                }

                override fun dissMissLoading() {

                }
            })
        } else {
            netWorkError()
        }
    }

}
