/*
 * Handles the server reply to acting on a voice invite message. On success it sets
 * SmallRoomManager state 3 for inviteId and records the CLICKED status in the message's
 * VchatExtMessage. It then stores the re-serialized message in VchatMessageCache and refreshes the
 * row on ChatImView. On a failed reply or a transport error it resets that state and shows any
 * non-empty message as a toast.
 */
package com.talvetra.vchat.module_im.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatExtMessage
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.entity.VoiceInviteInfo
import com.talvetra.vchat.module_im.entity.VoiceInviteMessageStatusType
import com.talvetra.vchat.module_im.smallroom.SmallRoomManager
import com.talvetra.vchat.module_im.view.ChatImView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VoiceInviteObserver(
        private val inviteId: String,
        private val extMessage: VchatExtMessage,
        private val message: VchatMessage,
        private val presenter: ImMessagePresenter,
        private val uiMessage: VchatUIMessage,
        private val text: String) : Observer<Any> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(voidVchatResponse: Any) {
        handleVoiceInviteResult(voidVchatResponse as VchatResponse<Any>)
    }


    fun handleVoiceInviteResult(response: VchatResponse<Any>) {
        if (response.isOk) {
            SmallRoomManager.setCurrentState(inviteId, 3)
            var voiceInviteInfo = extMessage.voiceInvite

            // An ext message with no voiceInvite gets a new VoiceInviteInfo, so the status can
            // still be recorded.
            if (voiceInviteInfo == null) {
                voiceInviteInfo = VoiceInviteInfo()
            }

            voiceInviteInfo?.inviteStatus = VoiceInviteMessageStatusType.CLICKED.status
            // Assigning back is needed when a new VoiceInviteInfo was created above.
            extMessage.voiceInvite = voiceInviteInfo
            // additionalText holds the ext message as JSON, so it is rebuilt after the change and
            // before the cache update.
            message.additionalText = GsonUtils.toJson(extMessage)

            VchatMessageCache.getInstance().updateMessage(message)
            (presenter.getMvpView() as? ChatImView)?.updateMessage(uiMessage, text)

        } else {
            // This reset mirrors onError, so any failure leaves no state set for inviteId.
            SmallRoomManager.resetCurrentState(inviteId)
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
        }

    }

    /**
     * Transport errors reset the invite state set earlier and show the error message, if any.
     */
    override fun onError(e: Throwable) {
        SmallRoomManager.resetCurrentState(inviteId)
        e.message?.let { if (it.isNotEmpty()) ToastUtil.show(it) }
    }
}
