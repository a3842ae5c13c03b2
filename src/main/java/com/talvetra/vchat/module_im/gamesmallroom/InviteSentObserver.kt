package com.talvetra.vchat.module_im.gamesmallroom

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.entity.VchatMessage
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 发送邀请观察者
 */
class InviteSentObserver(
    private val inviteId: String?,
    private val presenter: GameSmallRoomPresenter,
    private val vchatMessage: VchatMessage
) : Observer<VchatResponse<Any>> {

    override fun onSubscribe(d: Disposable) {}

    /**
     * Success stores the invite id as session state 3 and hands the message to the view with false.
     */
    override fun onNext(response: VchatResponse<Any>) {
        handleResponse(response)
    }

    override fun onError(e: Throwable) {
        ToastUtil.showToast("网络错误")
    }

    override fun onComplete() {}

    private fun handleResponse(response: VchatResponse<Any>) {
        if (response.isOk) {
            // Session state 3 marks this outcome; the other observers use 1 and 4 for theirs.
            GameSmallRoomManager.putSession(inviteId, 3)
            presenter.getView()?.handleGameMessage(vchatMessage, false)
        } else {
            // On failure the invite id is recorded as a session id without a state; the server
            // message is shown only when non-empty.
            GameSmallRoomManager.addSessionId(inviteId)
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
        }
    }
}
