/*
 * Loads a room's emotion list for an EmotionView and reports the outcome. loadEmotions checks the
 * room id and the network state, then either calls RoomEmotionApi.fetchEmotions or falls back to
 * onNetError. The reply goes straight to showEmotions or to a toast. Each access to the view is
 * preceded by a null check on getView().
 */
package com.talvetra.vchat.module_room.presenter

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionResponse

class RoomEmotionPresenter : BasePresenter<EmotionView>() {

    /**
     * One RoomEmotionApi per presenter, reused by every loadEmotions call.
     */
    private var emotionApi = RoomEmotionApi()

    /**
     * Shows the bbc_net_error string through the view, and does nothing when no view is attached.
     */
    override fun onNetError() {
        if (getView() == null) {
            return
        }
        (getView() as EmotionView).showError((getView() as EmotionView).getContext().getString(R.string.bbc_net_error))
    }

    /**
     * An empty room id returns at once, with no request and no message.
     */
    fun loadEmotions(roomid: String) {
        if (TextUtils.isEmpty(roomid)) {
            return
        }
        if (DeviceInfo.isNetworkAvailable()) {
            emotionApi.fetchEmotions(roomid, object : ResponseCallback<RoomEmotionResponse>() {

                override fun onResponse(vchatResponse: VchatResponse<RoomEmotionResponse>) {
                    if (getView() == null) {
                        return
                    }
                    if (vchatResponse.isOk()) {
                        val data = vchatResponse.data
                        // Only a non-null, non-empty lists reaches showEmotions. An ok reply with
                        // null data or an empty list falls through to the toast, and a reply that
                        // is not ok shows nothing.
                        if (data?.lists != null && !data.lists!!.isEmpty()) {
                            (getView() as EmotionView).showEmotions(data.lists!!)
                            return
                        }
                        ToastUtil.show("服务器错误,请重试")
                    }
                }

                // The remaining callbacks are no-ops, so a failed request gives no feedback from
                // this presenter.
                override fun onStart() {}

                override fun onError(msg: String) {}

                override fun onFinish() {}

                override fun onCancel() {}

                override fun onComplete() {}
            })
            return
        }
        // Without a network connection only the error message is shown.
        onNetError()
    }

}
