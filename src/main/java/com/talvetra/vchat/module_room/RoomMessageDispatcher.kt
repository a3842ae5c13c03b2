/*
 * Singleton room module that reacts to incoming room messages by their eventType string and
 * handles one command. Depending on the event, it updates the music player, the atmosphere helper,
 * the function type in RoomStateManager, room power info or the mini-game, or it shows a kick
 * dialog. Many events apply only to members who are neither host nor owner. The kick path runs
 * from onMessage through showKickDialog to KickDialogViewCallback, which recolors the dialog text
 * once its view exists. handleCommand sends the host mic request on the io scheduler and reports
 * the result to MicOperateObserver on the main thread.
 */
package com.talvetra.vchat.module_room

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.atmosphere.helper.AtmosphereDataHelper
import com.talvetra.vchat.module_room.hotvalue.RoomPowerManager
import com.talvetra.vchat.module_room.music.player.MusicPlayer
import com.talvetra.vchat.module_room.presenter.RoomKTVPresenter
import com.talvetra.vchat.module_room.sud_game.SudGameManager
import com.talvetra.vchat.module_room.sud_game.bean.GameTarget
import com.talvetra.vchat.module_room.sud_game.utils.GameIdRegistry
import com.talvetra.vchat.module_room_template_base.api.service.MicApi
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.roomlink.event.ConnectEvent
import com.talvetra.vchat.roomlink.event.MusicPlayStatusEvent
import com.talvetra.vchat.roomlink.room.RoomEvent
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomFocusTopicManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.MusicPlayStatus
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 通用模板的房间消息处理
 */
object RoomMessageDispatcher : RoomModule() {

    /**
     * Unmatched event types fall through the when and are ignored, and listener is never read.
     */
    override fun onMessage(message: RoomMessage, listener: RoomEventListener?) {
        when (message.eventType) {
            "giftAdvanceEvent" -> {
                EventBusUtil.postEvent(ConnectEvent())
            }
            "roomPowerChange" -> {
                // Overwrites the shared power info with whatever the message carries, including
                // null.
                RoomPowerManager.powerInfo = message.roomPower
            }
            "layoutChange" -> {
                // The player is reset only when something is loaded, but the atmosphere is stopped
                // in every case.
                if (MusicPlayer.getInstance().currentPlayInfo != null) {
                    MusicPlayer.getInstance().reset()
                }
                AtmosphereDataHelper.getInstance().stop()
            }
            "moodChange" -> {
                // The function types go 2 for mood, 1 for music and 0 for the close events.
                if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                    RoomStateManager.getInstance().setFunctionType(2)
                    message.mood?.let { mood ->
                        AtmosphereDataHelper.getInstance().setMoodFromTag(mood)
                    }
                }
            }
            "musicChange" -> {
                if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                    RoomStateManager.getInstance().setFunctionType(1)
                    // A null music object or an empty play_list leaves the player as it is, even
                    // though the function type has already been set to 1.
                    val hasList = message.music != null && !message.music.play_list.isNullOrEmpty()
                    if (hasList) {
                        MusicPlayer.getInstance().refreshMusic(message.music)
                    }
                }
            }
            "moodClose" -> {
                // Unlike musicClose, this runs for host and owner too.
                AtmosphereDataHelper.getInstance().clearInfo()
                RoomStateManager.getInstance().setFunctionType(0)
            }
            "musicClose" -> {
                if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                    RoomStateManager.getInstance().setFunctionType(0)
                    MusicPlayer.getInstance().reset()
                }
            }
            "musicPause" -> {
                // The local status is set for everyone, with "2" for paused and "1" for playing,
                // matching the MusicPlayStatus value posted. Only non-host members get the event.
                MusicPlayer.getInstance().currentPlayInfo?.status = "2"
                if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                    EventBusUtil.postEvent(MusicPlayStatusEvent(MusicPlayStatus(2)))
                }
            }
            "musicPauseCancel" -> {
                MusicPlayer.getInstance().currentPlayInfo?.status = "1"
                if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                    EventBusUtil.postEvent(MusicPlayStatusEvent(MusicPlayStatus(1)))
                }
            }
            "subGameChange" -> {
                // The early return keeps an empty id away from the toLong calls below, which need
                // a numeric id.
                if (TextUtils.isEmpty(message.miniGameId)) {
                    return
                }
                // A null service makes the comparison false, so the skin check counts as disabled.
                val enableSvipSkin = ServiceManager.mAppInitHelperService?.isSvipSkinEnabled() == true
                if (enableSvipSkin || GameIdRegistry.getGameIds().contains(message.miniGameId.toLong())) {
                    EventBusUtil.postEvent(GameTarget(message.miniGameId, null))
                    SudGameManager.switchGame(
                        message.miniGameId.toLong()
                    )
                } else {
                    // When the game is neither registered nor allowed through the skin flag, only
                    // a plain RoomEvent is posted and no game switch happens.
                    EventBusUtil.postEvent(RoomEvent())
                }
            }
            "roomKick" -> {
                // 踢出房间
                if (AccountHelper.getSelfUserId() == message.userid && !TextUtils.isEmpty(message.roomName) && !TextUtils.isEmpty(message.kickUserName)) {
                    // With RoomActivity on top, showing is delayed by 1000 ms on the main handler;
                    // otherwise the dialog shows at once.
                    if (ActivityTracker.getTopActivity() is RoomActivity) {
                        ThreadPool.getMainHandler().postDelayed({
                            showKickDialog(message)
                        }, 1000L)
                    } else {
                        showKickDialog(message)
                    }
                }
            }
            "ktvMenuRefresh" -> {
                // the room's song queue changed: fetch it, the queue shows it on the RoomSwitchEvent
                RoomKTVPresenter().fetchMenu()
            }
            "ktvOpen","movieOpen" -> {
                // Unlike layoutChange, the music player is reset here without checking for a
                // current play info.
                RoomFocusTopicManager.getInstance().reset()
                AtmosphereDataHelper.getInstance().stop()
                MusicPlayer.getInstance().reset()

            }
        }
    }

    /**
     * The name checks are repeated here because this can run a second after the message arrived.
     * It does nothing without a top activity or when that activity is not a FragmentActivity.
     */
    private fun showKickDialog(message: RoomMessage) {
        if (TextUtils.isEmpty(message.roomName) || TextUtils.isEmpty(message.kickUserName)) {
            return
        }
        val currentTopActivity = ActivityTracker.getTopActivity() ?: return
        if (currentTopActivity is FragmentActivity) {
            val confirmDialog = CommonConfirmDialog.show(
                currentTopActivity.supportFragmentManager,
                "kickRoomTipsDialogTaf",
                "提醒",
                "${message.roomName} 房间 ${message.kickUserName} 房主将你请出房间，尊享在房防踢特权对房主无效",
                null,
                null,
                "关闭",
                "关闭",
                true,
                false,
                false
            )
            // The plain message passed above is replaced by the colored version once the dialog
            // view is created.
            confirmDialog?.let { info -> info.getDialog().setViewCreatedListener(KickDialogViewCallback(message, info)) }
            confirmDialog?.getDialog()?.show(currentTopActivity.supportFragmentManager, "kickRoomTipsDialogTaf")
        }
    }

    /**
     * Ties this module to the common template's layout value.
     */
    override fun getModuleId(): Int {
        return RoomPlayTemplate.COMMON_TEMPLATE_TYPE.layoutValue
    }

    override fun activate() {

    }

    override fun refresh() {

    }

    override fun deactivate() {

    }

    /**
     * Reports the module as disabled, and the lifecycle hooks around it are empty.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    override fun hide() {
    }

    /**
     * Only "roomMicHosterUp" does anything. Other commands are ignored, and the result is null in
     * every case.
     */
    override fun handleCommand(command: String?, param: Any?): Any? {
        if (command == "roomMicHosterUp") {
            ServiceLocator.instance.createDefaultService(MicApi::class.java)
                .hosterUp(RoomStateManager.getInstance().roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MicOperateObserver())
        }
        return null
    }

    /**
     * Shows the server's error text when the call is not ok, and a fixed network-error toast when
     * the stream fails.
     */
    class MicOperateObserver : Observer<VchatResponse<MicOperateResponse>> {


        fun handleMicResponse(it: VchatResponse<MicOperateResponse>) {
            // Ok responses stay silent, and a null or empty em shows nothing.
            val message = it.em ?: return
            if (!it.isOk && !TextUtils.isEmpty(message)) {
                ToastUtil.show(message)
            }
        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: VchatResponse<MicOperateResponse>) {
            handleMicResponse(t)
        }

        override fun onError(e: Throwable) {
            ToastUtil.show("网络错误，请稍后重试")
        }


        override fun onComplete() {

        }
    }

    /**
     * 踢人弹窗适配
     */
    private class KickDialogViewCallback(val message: RoomMessage, val dialogInfo: CommonConfirmDialog.DialogInfo) : CommonConfirmDialog.ViewCreatedListener {
        /**
         * Builds the same sentence as showKickDialog, with the names in the opaque color and the
         * linking text in the translucent (alpha 0x88) variant. The offsets 4 and 23 are the
         * lengths of the appended literals and must change with them. For example, with room "ABC"
         * and user "Xy", the spans cover 0–3, 3–7, 7–9 and 9–32.
         */
        override fun onViewCreated() {
            val sb = SpannableStringBuilder()
            sb.append(message.roomName)
            sb.setSpan(ForegroundColorSpan(Color.parseColor("#ff242323")), 0, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            sb.append(" 房间 ")
            sb.setSpan(ForegroundColorSpan(Color.parseColor("#88242323")), sb.length - 4, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            sb.append(message.kickUserName)
            sb.setSpan(ForegroundColorSpan(Color.parseColor("#ff242323")), sb.length - message.kickUserName.length, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            sb.append(" 房主将你请出房间，尊享在房防踢特权对房主无效")
            sb.setSpan(ForegroundColorSpan(Color.parseColor("#88242323")), sb.length - 23, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            dialogInfo.getDialog().getMessageView()?.text = sb
        }

    }


}
