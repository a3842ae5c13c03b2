/*
 * Handles the result of GameSmallRoomPresenter.rejectInvite. An OK response stores the invite id
 * as session state 4 and hands the original message to the presenter's view with true. A network
 * error shows a fixed toast.
 */
package com.talvetra.vchat.module_im.gamesmallroom

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.entity.VchatMessage
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 接受邀请观察者
 */
class InviteAcceptedObserver(
    private val inviteId: String?,
    private val presenter: GameSmallRoomPresenter,
    private val vchatMessage: VchatMessage
) : Observer<VchatResponse<Any>> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: VchatResponse<Any>) {
        handleResponse(response)
    }

    override fun onError(e: Throwable) {
        ToastUtil.showToast("网络错误")
    }

    override fun onComplete() {}

    private fun handleResponse(response: VchatResponse<Any>) {
        if (response.isOk) {
            GameSmallRoomManager.putSession(inviteId, 4)
            // If getView() returns null, the session is still stored but nothing is shown.
            presenter.getView()?.handleGameMessage(vchatMessage, true)
        } else {
            // A failed response still records the invite id as a session id; an empty server message
            // shows no toast.
            GameSmallRoomManager.addSessionId(inviteId)
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
        }
    }
}
