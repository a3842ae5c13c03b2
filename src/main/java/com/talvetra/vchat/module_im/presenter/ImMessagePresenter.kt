package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.api.im.ImApiService
import com.talvetra.vchat.module_im.api.response.ChatQueryBirthdayImResponse
import com.talvetra.vchat.module_im.api.response.GroupMiniCardResponse
import com.talvetra.vchat.module_im.api.response.IMQaQuestionResponse
import com.talvetra.vchat.module_im.api.response.ImEmojiEffectBean
import com.talvetra.vchat.module_im.api.response.VoiceInviteIdBean
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.contract.ChatMessageView
import com.talvetra.vchat.module_im.db.VchatUserHelper
import com.talvetra.vchat.module_im.entity.ImMessageInterestTagCard
import com.talvetra.vchat.module_im.entity.ImResonanceLikedEntity
import com.talvetra.vchat.module_im.entity.VchatQAMessage
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.smallroom.SmallRoomManager
import com.talvetra.vchat.framework.util.JsonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The chat screen's requests about the other user or group: the send check, hi and voice-card
 * messages, the QA cards, voice invites, follow invites, group members and mini cards. Results go
 * to the attached ChatMessageView; nothing is delivered after detachView.
 */
class ImMessagePresenter : BasePresenter<ChatMessageView>() {

    private val api: ImApi by lazy { ServiceLocator.instance.createDefaultService(ImApi::class.java) }
    private val apiService: ImApiService by lazy { ServiceLocator.instance.createDefaultService(ImApiService::class.java) }
    /**
     * job and scope are vars because detachView cancels them and makes new ones for the next
     * attach.
     */
    private var job = Job()
    private var scope = CoroutineScope(Dispatchers.Main + job)

    /** The source the chat was opened with, sent along with the follow checks. */
    private var source: String? = null

    /**
     * An empty string, not null, when no view is attached or it has no remote user id.
     */
    private fun remoteId(): String = getMvpView()?.getRemoteUserId() ?: ""

    /**
     * Both successful and failed responses reach onResult, possibly as null, but only while a view
     * is attached. An error with no response goes straight to showErrorMessageResult.
     */
    private fun <T> request(call: io.reactivex.Observable<VchatResponse<T>>, onResult: (VchatResponse<T>?) -> Unit) {
        NetRequests.subscribe2(call, object : ResponseCallback<T>() {
            override fun onSuccess(response: VchatResponse<T>?) {
                if (getMvpView() != null) onResult(response)
            }

            override fun onFailure(response: VchatResponse<T>?) {
                if (getMvpView() != null) onResult(response)
            }

            override fun onFailure(errorInfo: String?) {
                getMvpView()?.showErrorMessageResult(errorInfo)
            }
        })
    }

    override fun detachView() {
        super.detachView()
        // A cancelled scope starts no new coroutines, so a fresh Job and scope replace it. Pending
        // inviteFollow and markCommunicated work is cancelled.
        scope.cancel()
        job = Job()
        scope = CoroutineScope(Dispatchers.Main + job)
    }

    /** Whether this user may be messaged yet (the send check of the chat's first screen). */
    fun loadChatInfo(toUserId: String?, source: String?) {
        // Stored for checkInviteFollow, which takes no source of its own.
        this.source = source
        request(api.checkSendMessage(toUserId, source)) { getMvpView()?.showMessageCheckSendResult(it) }
    }

    /** The other user's interest tag card and birthday state. */
    fun loadUserInfo(toUserId: String?) {
        request<ImMessageInterestTagCard>(api.getInterestTagCard(toUserId)) { getMvpView()?.showImMessageInterestTagCardResult(it) }
        request<ChatQueryBirthdayImResponse>(api.getBirthday(toUserId)) { getMvpView()?.showQueryBirthdayImResult(it) }
    }

    /** The members of a group chat, with whether each is in a room. */
    fun loadGroupChatInfo(groupId: String?, queryType: String?) {
        request<GroupProfileMemberResponse>(api.getGroupMembers(groupId, queryType)) { response ->
            val members = response?.data?.result ?: return@request
            getMvpView()?.getGroupRoomState(members)
            getMvpView()?.showGroupListTip(members)
        }
    }

    /** A group member's mini card. */
    fun showMiniCard(groupId: String?, userId: String?) {
        request<GroupMiniCardResponse>(api.getGroupCard(groupId, userId)) { response ->
            if (response?.isOk == true && response.data != null) {
                getMvpView()?.getGroupMiniCard(response.data)
            }
        }
    }

    /** Whether a follow invite may be sent to this user. */
    fun checkInviteFollow(toUserId: String?) {
        request<MessageCheckSendResponse>(api.checkInvite(toUserId, source)) { getMvpView()?.showInviteFollowCheckSendResult(it) }
    }

    /** Sends a follow invite to this user. */
    fun inviteFollow(toUserId: String?, source: String?) {
        scope.launch {
            val response = withContext(Dispatchers.IO) {
                // Any thrown exception becomes null, and the fixed network message below is shown
                // for it.
                try {
                    apiService.inviteFollow(toUserId, source)
                } catch (e: Exception) {
                    null
                }
            }
            // This runs on the scope's Main dispatcher once the IO call returns. Success shows
            // nothing; only the two failure cases reach the view.
            if (response == null) {
                getMvpView()?.showErrorMessageResult("网络异常，请稍后重试")
            } else if (!response.isOk) {
                getMvpView()?.showErrorMessageResult(response.em)
            }
        }
    }

    fun sendHiMessage(toUserId: String?, source: String?, messageFrom: String?) {
        request<Any>(api.sendHi(toUserId, source, messageFrom)) { getMvpView()?.showHiTextMessageResult(it) }
    }

    /** Loads the emoji effects shown in the emoji panel. */
    fun onEmojiPanelOpened() {
        request<ImEmojiEffectBean>(api.getEmojiEffects()) { getMvpView()?.showEmojiEffectListResult(it) }
    }

    /** Likes the other user's voice card. */
    fun sendSonicMessage(sonicId: String?, source: String?) {
        request<ImResonanceLikedEntity>(api.likeSonic(sonicId, source)) { getMvpView()?.showUserCenterLike(it) }
    }

    /** Reminds the other user to record a voice card. */
    fun sendVoiceGreeting(toUserId: String?) {
        request<Any>(api.remindSonic(toUserId)) { response ->
            if (response?.isOk == true) {
                getMvpView()?.hideTvPress()
            } else {
                getMvpView()?.showErrorMessageResult(response?.em)
            }
        }
    }

    /** Starts a voice call invite to toUserId; the chat's call button gives none: then the chat's user. */
    fun sendCreateCallMessage(toUserId: String?) {
        // With no view attached the fallback is an empty string.
        request<VoiceInviteIdBean>(api.inviteVoice("im", if (toUserId.isNullOrEmpty()) remoteId() else toUserId)) { response ->
            if (response?.isOk == true) {
                // the invite waits for the server's room event 221 (RoomEventHandler moves state 1 to 2)
                SmallRoomManager.setCurrentState(response.data?.inviteId, 1)
                getMvpView()?.showCreateVoiceInviteCallSuccess()
            } else {
                getMvpView()?.showErrorMessageResult(response?.em)
            }
        }
    }

    /** Accepts the voice invite of message; on success the message is marked clicked. */
    fun acceptVoiceInvite(topicList: List<String>?, message: VchatUIMessage?) {
        // Without the inner message there is no invite id, so nothing is sent.
        val vchatMessage = message?.message ?: return
        request<Any>(api.acceptInvite("im", vchatMessage.inviteId, vchatMessage.from)) { response ->
            if (response == null) return@request
            // the accepter's invite moves to state 3, which the server's room event 222 needs (RoomEventHandler)
            VoiceInviteObserver(vchatMessage.inviteId, vchatMessage.vchatExtMessage, vchatMessage, this, message, "").handleVoiceInviteResult(response)
            // The observer above gets failed responses too; only a successful one marks the
            // message clicked.
            if (response.isOk) getMvpView()?.handleVoiceInviteMessageChange(message, null)
        }
    }

    /** Asks for a question card to send to toUserId. */
    fun createQuestion(toUserId: String?, source: String?, lastQuestionId: String?) {
        request<IMQaQuestionResponse>(api.getQuestion(source, toUserId, lastQuestionId)) {
            getMvpView()?.showQAQuestionResult(it, toUserId)
        }
    }

    fun createQaQuestion(lastQuestionId: String?, sourceType: String?, question: String?) {
        // Read at call time, and the same id is handed back with the result so the card is matched
        // to this user.
        val userId = remoteId()
        request<IMQaQuestionResponse>(api.getQuestion(sourceType, userId, lastQuestionId)) {
            getMvpView()?.showQAQuestionResult(it, userId)
        }
    }

    fun requestQaQuestion(lastQuestionId: String?, sourceType: String?, question: String?) {
        createQaQuestion(lastQuestionId, sourceType, question)
    }

    /** Sends this user's answer to a question card. */
    fun sendQaAnswer(question: String?, answer: String?, questionId: String?) {
        // The answer is sent for the chat's remote user. Success is silent; a failure or null
        // response shows its message.
        request<Any>(api.saveInviteAnswer("im", remoteId(), questionId, answer)) { response ->
            if (response?.isOk != true) getMvpView()?.showErrorMessageResult(response?.em)
        }
    }

    /** Accepts the other user's answer on a question card. */
    fun acceptAnswer(answer: VchatQAMessage?) {
        answer ?: return
        // The answer's own remoteid wins; the chat's user is only the fallback.
        request<Any>(api.saveAcceptAnswer(answer.source, answer.remoteid ?: remoteId(), answer.question?.id,
            answer.inviteAnswerId, answer.acceptAnswerId, answer.inviteid)) { response ->
            if (response?.isOk != true) getMvpView()?.showErrorMessageResult(response?.em)
        }
    }

    /** Asks the server for the recharge gift message of this chat. */
    fun requestRechargeGift(userId: String?, remoteId: String?) {
        // The result is ignored, failures included; only a network error reaches the view through
        // request.
        request<Any>(api.rechargeMessage(userId, remoteId)) { }
    }

    /** Marks the other user as one this user has written to. */
    fun updateChatRelation(userId: String?, communicated: Boolean) {
        markCommunicated(userId, communicated)
    }

    /** Marks the other user as one who has written to this user. */
    fun updateReceivedRelation(userId: String?, communicated: Boolean) {
        markCommunicated(userId, communicated)
    }

    /**
     * updateChatRelation and updateReceivedRelation both end here and set the same isCommunicated
     * field. false clears it.
     */
    private fun markCommunicated(userId: String?, communicated: Boolean) {
        // A null or empty id returns before any coroutine starts.
        if (userId.isNullOrEmpty()) return
        scope.launch(Dispatchers.IO) {
            // Only users already stored locally change; an unknown id does nothing.
            val user = VchatUserHelper.getInstance().getUser(userId) ?: return@launch
            // Stored as 1 for true and 0 for false.
            val value = if (communicated) 1 else 0
            // Writes only on a change, so repeated calls cost one read and no update.
            if (user.getIsCommunicated() != value) {
                user.setIsCommunicated(value)
                VchatUserHelper.getInstance().updateUser(user)
            }
        }
    }

    /** Stores a group's unread count (the unread data of ImMessageUnreadEvent) on its session. */
    fun updateGroupUnreadMessage(groupId: String?, unreadData: Any?) {
        if (groupId.isNullOrEmpty()) return
        // Anything but a Number, or null, leaves the session alone. A value of 3.7 is stored as 3.
        val count = (unreadData as? Number)?.toInt() ?: return
        // Only a session already cached is updated; none is created for an unknown group.
        val session = VchatMessageCache.getInstance().getSession(groupId) ?: return
        session.unReadCount = count
        VchatMessageCache.getInstance().insertSession(session)
    }
}
