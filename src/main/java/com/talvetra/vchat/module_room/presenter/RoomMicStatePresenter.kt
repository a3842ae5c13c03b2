/*
 * Forwards mic-ban status queries and mic operations to a repository and reports each outcome to
 * the attached view. On success the view receives the full response. On failure or error it
 * receives null, so the view must treat null as the failure case. The loading and completion hooks
 * do nothing.
 */
package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.moudle.MicOperateRepository
import com.talvetra.vchat.module_room.view.MicControlView
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse

class RoomMicStatePresenter : BasePresenter<MicControlView>() {

    /**
     * The presenter creates its own repository instance, which is used by both requests.
     */
    private val micApi = MicOperateRepository()

    fun banMic(roomId: String, sexLimit: String) {
        // Both arguments go straight to the repository. The result, or null, is delivered through
        // onMicBanned.
        micApi.queryMicBanStatus(roomId, sexLimit, object : ResponseCallback<MicBannedResponse>() {
            override fun showLoading() {}

            override fun onSuccess(httpResBody: VchatResponse<MicBannedResponse>) {
                // getView() can be null once the view has detached. In that case the safe call
                // skips the callback.
                getView()?.onMicBanned(httpResBody)
            }

            override fun onFailure(msg: String) {
                // The failure message is discarded, so the view cannot tell a failure from an
                // error.
                getView()?.onMicBanned(null)
            }

            override fun onError() {
                getView()?.onMicBanned(null)
            }

            override fun dissMissLoading() {}
            override fun onComplete() {}
        })
    }

    fun operateMic(roomId: String, action: String, apply_sid: String) {
        // roomId, action and apply_sid are passed to requestMic unchanged, and the outcome comes
        // back through onMicOperated.
        micApi.requestMic(roomId, action, apply_sid, object : ResponseCallback<MicOperateResponse>() {
            override fun showLoading() {}

            override fun onSuccess(httpResBody: VchatResponse<MicOperateResponse>) {
                getView()?.onMicOperated(httpResBody)
            }

            override fun onFailure(msg: String) {
                getView()?.onMicOperated(null)
            }

            override fun onError() {
                getView()?.onMicOperated(null)
            }

            override fun dissMissLoading() {}
            override fun onComplete() {}
        })
    }
}
