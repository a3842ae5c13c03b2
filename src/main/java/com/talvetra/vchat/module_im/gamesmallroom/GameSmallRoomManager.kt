/*
 * Drives a game small-room invite from both sides: the inviter creates a room, the invitee joins
 * one, and either side lands in the shared room screen. sendInvite → CreateRoomObserver →
 * enterCreatedRoom registers roomEventListener; when the room link raises a FlagEvent,
 * joinCreatedRoom sends the ready request, which InviteResultObserver watches. joinRoom →
 * JoinRoomObserver → enterJoinedRoom is the invitee's path. All of this shares the object's
 * mutable fields below, so the setters for invite user, match id, source page and game type must
 * be called before sendInvite or joinRoom. Failures end in exitRoom, which clears the flags and
 * disposes requests.
 */
package com.talvetra.vchat.module_im.gamesmallroom

import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.MatchUserProfile
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.app.common.event.EventWrapper
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.activity.ChatActivity
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.service.ServiceManager
import com.talvetra.vchat.module_im.smallroom.SmallRoomManager
import com.talvetra.vchat.roomlink.event.FlagEvent
import com.talvetra.vchat.roomlink.event.LeaveEvent
import com.talvetra.vchat.roomlink.event.handler.FlagEventHandler
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

object GameSmallRoomManager {

    /**
     * The service is built on the first read of api and the same instance is reused afterwards.
     */
    private val apiLazy = lazy {
        ServiceLocator.instance.createDefaultService(GameLinkApi::class.java)
    }

    fun getSelfMember(): RoomMemberInfo? {
        return selfMember
    }

    private val api: GameLinkApi
        get() = apiLazy.value

    /**
     * True while the match service reports matching or a room is joined; with no match service,
     * only the room state counts.
     */
    val isBusy: Boolean
        get() = (ServiceManager.imSoulMatchService != null
                && ServiceManager.imSoulMatchService!!.isMatching()) ||
                RoomStateManager.getInstance().isRoomJoined()

    /**
     * Blank ids are ignored; an existing entry is overwritten with type 0.
     */
    fun addSessionId(sessonId: String?) {
        synchronized(SmallRoomManager::class.java) {
            if (!TextFormatUtils.isBlank(sessonId)) {
                sessionMap.put(sessonId, 0)
            }
        }
    }

    /**
     * Same as addSessionId but stores the caller's type, overwriting any earlier value for that
     * id.
     */
    fun putSession(sessonId: String?, atype: Int) {
        synchronized(GameSmallRoomManager::class.java) {
            if (!TextFormatUtils.isBlank(sessonId)) {
                sessionMap.put(sessonId, atype)
            }
        }
    }

    /**
     * Null becomes an empty string, so later blank checks, such as in joinCreatedRoom, treat an
     * unset value as missing.
     */
    fun setInviteUserId(inviteUserId: String?) {
        GameSmallRoomManager.inviteUserId = inviteUserId ?: ""
    }

    fun setMatchId(matchId: String?) {
        GameSmallRoomManager.matchId = matchId ?: ""
    }

    fun setFromPage(fromPage: String?) {
        GameSmallRoomManager.fromPage = fromPage ?: ""
    }

    fun setGameType(gameType: String?) {
        GameSmallRoomManager.gameType = gameType ?: ""
    }

    /**
     * roomEventListener sends the ready request only while this flag is true, so clearing it stops
     * that step.
     */
    fun clearInviteAccepted() {
        inviteAccepted = false
    }

    /**
     * Starts the inviter's path; the result arrives in CreateRoomObserver on the main thread.
     */
    fun sendInvite() {
        // Only one create request at a time: a second call while creating is true does nothing.
        // The flag is released in CreateRoomObserver and exitRoom.
        if (creating.compareAndSet(false, true)) {
            // An active match is cancelled and its page asked to close before the room request
            // goes out.
            if (ServiceManager.imSoulMatchService != null && ServiceManager.imSoulMatchService!!.isMatchEnabled()) {
                ServiceManager.imSoulMatchService!!.cancelMatch()
                postClosePageEvent()
            }
            disposeCreateRequest()
            api.createGameRoom(matchId, inviteUserId, fromPage, gameType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CreateRoomObserver())
        }
    }

    /**
     * Sends the ready request for the room that was just created, once roomEventListener has seen
     * the link succeed.
     */
    private fun joinCreatedRoom() {
        roomId = roomResponse?.roomid ?: ""
        // The ready request needs a room id, the invited user and a logged-in user id. If any is
        // blank it is skipped silently, without exitRoom.
        if (TextFormatUtils.isBlank(roomId) || TextFormatUtils.isBlank(inviteUserId) || TextFormatUtils.isBlank(AccountHelper.getSelfUserId())) {
            return
        }
        // The create request has already delivered its result here; this only drops the stored
        // subscription.
        disposeCreateRequest()
        api.readyGame(roomId, matchId, inviteUserId, fromPage, gameType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(InviteResultObserver())
    }

    /**
     * Invitee's path: stores the room id, drops any earlier join subscription, then hands the
     * result to JoinRoomObserver.
     */
    fun joinRoom(roomId: String) {
        this.roomId = roomId
        disposeJoinRequest()
        api.joinGameRoom(roomId, inviteUserId, fromPage, gameType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(JoinRoomObserver())
    }

    /**
     * Runs after a successful create response. It needs the self member in the response; without
     * it, a toast is shown and nothing else changes.
     */
    private fun enterCreatedRoom() {
        if (roomResponse == null || roomResponse!!.members == null) {
            ToastUtil.show("对方已接受邀请，房间创建失败")
            return
        }

        selfMember = null
        for (member in roomResponse!!.members) {
            // Members are matched against AccountHelper.getSelfUserId(), which is compared with each
            // member's userid.
            if (member.userid == AccountHelper.getSelfUserId()) {
                selfMember = member
                break
            }
        }

        if (selfMember == null) {
            ToastUtil.show("对方已接受邀请，房间创建失败")
            return
        }

        // Timing values are restored to their defaults for the new room.
        maxWaitSeconds = 300
        retryCount = 5

        EventBusUtil.postEvent(LeaveEvent())
        // The response is published through the shared static field before the room screen is
        // opened.
        CreatAndJoinRoomResponse.mInstance = roomResponse
        // The ready request is sent once the room link reports its result
        roomEventListener.register()

        // The source page is recorded as a session key with type 0.
        addSessionId(fromPage)

        ARouter.getInstance().build("/room_module/roomActivity").navigation()
    }

    /**
     * Returns false when the response or the self member is missing, and JoinRoomObserver then
     * runs exitRoomOnFailure. Unlike the create path, it enables the room link and hands the
     * response to RoomStateManager itself.
     */
    private fun enterJoinedRoom(): Boolean {
        if (pendingRoomResponse == null || pendingRoomResponse!!.members == null) {
            ToastUtil.show("对方已进入房间，房间加入失败")
            return false
        }

        selfMember = null
        var inviteMember: RoomMemberInfo? = null
        // No break: the whole list is scanned to find both the self member and the inviter; if a
        // user id appears twice, the last entry wins.
        for (member in pendingRoomResponse!!.members) {
            if (member.userid == AccountHelper.getSelfUserId()) {
                selfMember = member
            }
            if (member.userid == inviteUserId) {
                inviteMember = member
            }
        }

        if (selfMember == null) {
            ToastUtil.show("对方已进入房间，房间加入失败")
            return false
        }

        matchProfile = MatchUserProfile.convertByRoomMemberInfo(inviteMember)
        maxWaitSeconds = 300
        retryCount = 5

        ServiceManager.imRoomLinkService?.setLinkEnabled(true)
        EventBusUtil.postEvent(LeaveEvent())
        CreatAndJoinRoomResponse.mInstance = pendingRoomResponse
        RoomStateManager.getInstance().updateRoomResponse(CreatAndJoinRoomResponse.mInstance)

        addSessionId(fromPage)
        ARouter.getInstance().build("/room_module/roomActivity").navigation()
        return true
    }

    /**
     * Common failure exit: drops the accepted flag, disables the room link and disposes all three
     * requests.
     */
    private fun exitRoom() {
        clearInviteAccepted()
        ServiceManager.imRoomLinkService?.setLinkEnabled(false)
        disposeAllRequests()
        // Releasing the flag lets sendInvite start a new request.
        creating.set(false)
    }

    /**
     * Clears the per-invite fields. sessionMap, fromPage, creating, inviteAccepted and
     * dialogFragment are kept, and the disposable fields are set to null without being disposed.
     */
    fun reset() {
        inviteUserId = ""
        roomId = ""
        selfMember = null
        roomResponse = null
        pendingRoomResponse = null
        selfMember = null
        matchId = ""
        matchProfile = null
        timer = null
        counter = 0
        maxWaitSeconds = 300
        retryCount = 5
        createDisposable = null
        closeDisposable = null
        joinDisposable = null
        lastTime = 0
        gameType = ""
    }

    /**
     * The three dispose helpers share one pattern: dispose if still live, then clear the field, so
     * calling one twice is harmless.
     */
    private fun disposeCreateRequest() {
        if (createDisposable != null && !createDisposable!!.isDisposed()) {
            createDisposable!!.dispose()
        }
        createDisposable = null
    }

    private fun disposeCloseRequest() {
        if (closeDisposable != null && !closeDisposable!!.isDisposed()) {
            closeDisposable!!.dispose()
        }
        closeDisposable = null
    }

    private fun disposeJoinRequest() {
        if (joinDisposable != null && !joinDisposable!!.isDisposed()) {
            joinDisposable!!.dispose()
        }
        joinDisposable = null
    }

    private fun postClosePageEvent() {
        EventBusUtil.postEvent(EventWrapper("close_page", null))
    }

    private fun exitRoomOnFailure() {
        exitRoom()
    }

    private fun disposeAllRequests() {
        disposeCreateRequest()
        disposeCloseRequest()
        disposeJoinRequest()
    }

    /**
     * Shows the invite dialog for an incoming game invite. It is skipped for own messages, a
     * non-FragmentActivity top screen, an open chat with the sender, or an expired countdown.
     */
    fun showGameInvite(vchatMessage: VchatMessage) {
        if (vchatMessage.isSelfSendMessage()) {
            return
        }

        val vchatGameInviteMessage = vchatMessage.getVchatGameInviteMessage() ?: return

        val activity = ActivityTracker.getTopActivity()
        // The elvis binds to the else branch, so a top activity that is not a FragmentActivity
        // makes the method return.
        val fragmentActivity = if (activity is FragmentActivity) activity else null ?: return

        if (fragmentActivity is ChatActivity && fragmentActivity.isToUser(vchatMessage.getFrom())) {
            return
        }

        val fr = vchatGameInviteMessage.fr ?: return
        // Example: countDown 30, sent 12.4 s ago, gives elapsed 12 and remaining 18, so the dialog
        // is shown; sent 31 s ago gives -1, coerced to 0, so it returns.
        val elapsedSeconds = ((System.currentTimeMillis() - vchatMessage.getMessageSendTime()) / 1000L).toInt()
        val remainingTime = (fr.countDown - elapsedSeconds).coerceAtLeast(0)
        if (remainingTime <= 0) {
            return
        }

        // Only one dialog is kept: any shown one is dismissed before the new one replaces it.
        val existingDialog = dialogFragment
        if (existingDialog?.isAdded == true) {
            existingDialog.dismissAllowingStateLoss()
        }
        dialogFragment = null

        val dialog = GameSmallRoomDialogFragment()
        dialog.setVchatMessage(vchatMessage)
        dialog.show(fragmentActivity.getSupportFragmentManager(), "GameSmallRoomDialogFragment")
        dialogFragment = dialog
    }

    /**
     * Dismisses the dialog only if its message came from userId. With no dialog or no message the
     * sender counts as null, so a null userId also clears the field.
     */
    fun dismissInviteFrom(userId: String?) {
        val inviteMessage = dialogFragment?.getVchatMessage()
        val loadingFrom = if (dialogFragment != null && inviteMessage != null) inviteMessage.getFrom() else null
        if (loadingFrom == userId) {
            dialogFragment?.dismissAllowingStateLoss()
            dialogFragment = null
        }
    }

    /**
     * Receives the createGameRoom result; onSubscribe stores the subscription so
     * disposeCreateRequest can cancel it.
     */
    private class CreateRoomObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
            createDisposable = d
        }

        override fun onNext(response: Any) {
            handleCreateResponse(response as VchatResponse<CreatAndJoinRoomResponse>)
        }

        /**
         * Network or parse failure: frees creating, drops any stored response and runs the common
         * exit.
         */
        override fun onError(e: Throwable) {
            creating.set(false)
            roomResponse = null
            ToastUtil.show("对方已接受邀请，房间创建失败")
            exitRoomOnFailure()
        }

        override fun onComplete() {
        }

        private fun handleCreateResponse(response: VchatResponse<CreatAndJoinRoomResponse>) {
            // The flag is freed on every response, whether it succeeded or not.
            creating.set(false)
            // A room id is required; a response without one is treated as a failure.
            if (!response.isOk() || response.getData() == null || response.getData().roomid == null) {
                ToastUtil.show("对方已接受邀请，房间创建失败")
                exitRoomOnFailure()
            } else {
                roomResponse = response.getData()
                inviteAccepted = true
                enterCreatedRoom()
            }
        }
    }

    /**
     * Watches the ready request; its subscription is kept in closeDisposable.
     */
    private class InviteResultObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
            closeDisposable = d
        }

        override fun onNext(response: Any) {
            handleCreateLog(response as VchatResponse<Any>)
        }

        override fun onError(e: Throwable) {
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug:调用创建成功接口失败")
            }
            exitRoomOnFailure()
        }

        override fun onComplete() {
        }

        /**
         * A successful response needs nothing further; only a failed one leads to the exit, with a
         * debug toast when the feature switch is on.
         */
        private fun handleCreateLog(response: VchatResponse<Any>) {
            if (!response.isOk()) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug:调用创建成功接口失败")
                }
                exitRoomOnFailure()
            }
        }
    }

    /**
     * Receives the joinGameRoom result; its subscription is kept in joinDisposable.
     */
    private class JoinRoomObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
            joinDisposable = d
        }

        override fun onNext(response: Any) {
            handleJoinResponse(response as VchatResponse<CreatAndJoinRoomResponse>)
        }

        override fun onError(e: Throwable) {
            roomResponse = null
            exitRoomOnFailure()
        }

        override fun onComplete() {
        }

        private fun handleJoinResponse(response: VchatResponse<CreatAndJoinRoomResponse>) {
            // A response counts only if it is ok and has at least one member; otherwise the
            // pending response is cleared and the exit runs.
            if (response.isOk() && response.getData() != null && response.getData().members != null && response.getData().members.size > 0) {
                pendingRoomResponse = response.getData()
                val joined = enterJoinedRoom()
                if (!joined) {
                    pendingRoomResponse = null
                    exitRoomOnFailure()
                }
            } else {
                pendingRoomResponse = null
                exitRoomOnFailure()
            }
        }
    }

    /**
     * Session id to type; addSessionId stores 0, putSession stores the caller's type.
     */
    private var sessionMap = ArrayMap<String?, Int>()
    /**
     * Atomic so the check and set in sendInvite happen as one step.
     */
    private val creating = AtomicBoolean(false)

    /**
     * Set on a successful create response and consumed by roomEventListener, so the ready request
     * is sent at most once per create.
     */
    private var inviteAccepted = false
    private var inviteUserId: String = ""
    private var roomId: String = ""
    /**
     * roomResponse holds the inviter's create result and pendingRoomResponse holds the invitee's
     * join result.
     */
    private var roomResponse: CreatAndJoinRoomResponse? = null
    private var pendingRoomResponse: CreatAndJoinRoomResponse? = null
    private var selfMember: RoomMemberInfo? = null
    private var matchId: String = ""
    private var matchProfile: MatchUserProfile? = null
    private var timer: Timer? = null
    private var counter: Int = 0
    private var maxWaitSeconds = 300
    private var retryCount = 5
    private var createDisposable: Disposable? = null
    private var closeDisposable: Disposable? = null
    private var joinDisposable: Disposable? = null
    private var lastTime: Long = 0
    private var gameType: String = ""
    private var fromPage: String = ""

    /**
     * The invite dialog currently shown, used by showGameInvite and dismissInviteFrom.
     */
    private var dialogFragment: GameSmallRoomDialogFragment? = null

    /**
     * Exposed as a static method to Java callers. It cancels an active match, closes its page,
     * enables the room link and posts LeaveEvent, but sends no room request.
     */
    @JvmStatic
    fun enterRoomDirectly() {
        if (ServiceManager.imSoulMatchService != null
            && ServiceManager.imSoulMatchService!!.isMatchEnabled()) {
            ServiceManager.imSoulMatchService!!.cancelMatch()
            postClosePageEvent()
        }
        ServiceManager.imRoomLinkService?.setLinkEnabled(true)
        EventBusUtil.postEvent(LeaveEvent())
    }

    /**
     * Registered by enterCreatedRoom. It ignores events until a self member is set; a true flag
     * triggers the ready request, and a false one runs the exit and shows a toast.
     */
    private val roomEventListener = object : FlagEventHandler() {
        override fun onEventMainThread(flagEvent: FlagEvent?) {
            if (flagEvent == null || getSelfMember() == null) {
                return
            }
            // Unregistering on the first event it handles means each registration reacts to one
            // result only.
            this.unregister()
            if (flagEvent.getFlag()) {
                if (inviteAccepted) {
                    inviteAccepted = false
                    joinCreatedRoom()
                }
            } else {
                exitRoomOnFailure()
                ToastUtil.show("通信失败")
            }
        }
    }
}
