/*
 * Handles the result of the create-invite request sent by GameSmallRoomPresenter.createGameInvite.
 * A network error or a non-OK response only shows a toast, and a successful response records the
 * new invite in GameSmallRoomManager.
 */
package com.talvetra.vchat.module_im.gamesmallroom

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.api.response.GameInviteIdBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 创建邀请观察者
 */
class CreateInviteObserver : Observer<VchatResponse<GameInviteIdBean>> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: VchatResponse<GameInviteIdBean>) {
        handleResponse(response)
    }

    override fun onError(e: Throwable) {
        ToastUtil.showToast("网络错误")
    }

    override fun onComplete() {}

    private fun handleResponse(response: VchatResponse<GameInviteIdBean>) {
        if (!response.isOk) {
            ToastUtil.showToast(response.em)
        } else {
            // The invite id from the response is stored as session state 1; if the response has no
            // data, a null id is passed on.
            GameSmallRoomManager.putSession(response.data?.inviteId, 1)
        }
    }
}
