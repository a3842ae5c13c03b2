/*
 * Loads a room's emotions for a RoomEmotionView. It checks the room id and the network, asks
 * EmotionRepository for the list, and hands a non-empty list to the view. When there is no
 * network, the view shows the localized net error. An ok response with no emotions shows a toast
 * instead. Only onSuccess does any work.
 */
package com.talvetra.vchat.module_room.emotion.presenter

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionResponse

/**
 *  房间表情，表情包
 */
class RoomEmotionPresenter : BasePresenter<RoomEmotionView>() {

    /**
     * 加载表情信息
     */
    private val emotionLoader = EmotionRepository()

    fun showNetError() {
        // Returns quietly when no view is attached; the two later lookups rely on the view still
        // being there.
        getView() ?: return
        getView()!!.showError(getView()!!.context.getString(R.string.bbc_net_error))
    }

    /**
     * load room emotion data
     * @param roomid 房间号
     */
    fun loadEmotions(roomid: String) {
        if (TextUtils.isEmpty(roomid)) return
        if (!DeviceInfo.isNetworkAvailable()) {
            showNetError()
            return
        }
        emotionLoader.requestEmotions(roomid, object : ResponseCallback<RoomEmotionResponse>() {
            override fun onSuccess(response: VchatResponse<RoomEmotionResponse>) {
                // The result arrives later on the main thread, when the view may already be
                // detached, so a missing view drops the response.
                val cView = getView() ?: return
                // A response that is not ok is ignored without any message.
                if (response.isOk) {
                    val emotionList = response.data?.lists
                    // Null data, a null list and an empty list all lead to the toast.
                    if (emotionList != null && emotionList.isNotEmpty()) {
                        cView.showEmotions(emotionList)
                    } else {
                        ToastUtil.showToast("服务器错误,请重试")
                    }
                }
            }

            // Failures, errors and loading states produce no UI feedback here.
            override fun onFailure(msg: String) {}
            override fun onError() {}
            override fun onComplete() {}
            override fun showLoading() {}
            override fun dissMissLoading() {}
        })
    }

}
