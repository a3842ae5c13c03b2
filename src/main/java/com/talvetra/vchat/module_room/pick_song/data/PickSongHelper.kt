/*
 * Keeps pick-song room state in a singleton room module: who holds mic 2 as the singer, which user
 * the latest song-info update names, and the state of six seats on mics 3 to 8. Room messages come
 * in through canHandleMessage and onMessage, which update singerMember, pendingSinger and
 * singJoinInfo. refresh checks whether the room's layout is the pick-song one and wipes all state
 * when it is not. refreshOnLineSingers rebuilds the seat lists, and getOrderSongError reads them,
 * so a refresh must run first or no singer is found. Confirm dialogs go through
 * CommonConfirmDialog, and button results are posted on the event bus.
 */
package com.talvetra.vchat.module_room.pick_song.data

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.roomlink.room.entity.RoomApplyAlret
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.gift.PickSingJoinInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager
import com.talvetra.vchat.module_room.pick_song.event.PickSongDialogType
import com.talvetra.vchat.module_room.pick_song.event.PickSongStateEvent
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.remote.MicApplyApi
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule
import java.io.Serializable

object PickSongHelper : RoomModule() {
    /** The helper itself, under the name its Java and Kotlin callers use. */
    @JvmField
    val instance: PickSongHelper = this

    /**
     * Set only by updateActiveState and cleared by reset; many methods return early or do nothing
     * while it is false.
     */
    private var pickSongActive: Boolean = false
    /**
     * Replaced by each "roomPickSongBasicsInfoUpdate" message, even with null, and cleared when
     * the pending singer leaves or is kicked.
     */
    var singJoinInfo: PickSingJoinInfo? = null

    /**
     * The member on mic 2; set by mic-online and member-list scans, and cleared when mic 2 goes
     * offline or this user is mic-kicked.
     */
    var singerMember: RoomMemberInfo? = null
    /**
     * The member named by singJoinInfo.singingUserId at the last info update; stays null if that
     * user is not in RoomMemberManager.
     */
    var pendingSinger: RoomMemberInfo? = null

    /**
     * One entry per seat on mics 3 to 8, built by initOnLineSingers; getOrderSongError looks for
     * singers here.
     */
    val onLineSingerList: MutableList<PickSongOnLineMember> by lazy { ArrayList<PickSongOnLineMember>() }
    /**
     * Holds only the seats from onLineSingerList that refreshOnLineSingers matched to an on-mic
     * member.
     */
    val realOnLineSingerList: MutableList<PickSongOnLineMember> by lazy { ArrayList<PickSongOnLineMember>() }

    fun getPickSongActive() = pickSongActive

    /**
     * Sets soundValue to 0 on every flow entry of this user, so a user who leaves the mic or room
     * shows no leftover value; a null id does nothing.
     */
    private fun resetSoundValue(userId: String?) {
        userId ?: return
        singJoinInfo?.flowList?.forEach {
            if (userId == it.userId) {
                it.soundValue = 0
            }
        }
    }

    /**
     * Runs only while the module is active and only for leave or kick messages. It drops both the
     * pending singer and the whole singJoinInfo when the departing user is the pending one.
     */
    private fun clearPendingSingerOnLeave(message: RoomMessage?) {
        if (pickSongActive) {
            if (message?.eventType == "roomLeave" || message?.eventType == "roomKick") {
                if (message?.userid == pendingSinger?.userid) {
                    pendingSinger = null
                    singJoinInfo = null
                }
            }
        }
    }

    fun onMicOnline(message: RoomMessage?) {
        // Uses the message's mic number when it is present and not 0. Otherwise it falls back to
        // the stored member's mic. Example: a message carrying number 0 for a user stored on mic 2
        // still resolves to 2.
        val number = if (message?.mic?.number != null && (message.mic == null || message.mic?.number != 0)){
            message?.mic?.number
        }else {
            val member = RoomMemberManager.getInstance().getMember(message?.userid)
            member?.mic?.number
        }
        // 2号麦上麦的用户记为唱歌人
        if (null != number && (2 == number)) {
            singerMember = RoomMemberManager.getInstance().getMember(message?.userid)
        }
    }

    /**
     * Resolves the mic number the same way as onMicOnline and clears the singer if it is 2. A
     * "micKick" also clears the singer when the kicked user is the singer, whatever number was
     * resolved.
     */
    private fun onMicOffline(message: RoomMessage?) {

        val number = if (message?.mic?.number != null && (message.mic == null || message.mic?.number != 0)){
            message?.mic?.number
        }else {
            val member = RoomMemberManager.getInstance().getMember(message?.userid)
            member?.mic?.number
        }
        if (null != number && (2 == number)) {
            singerMember = null

        }
        if (message?.eventType == "micKick") {
            if (message.userid == singerMember?.userid) {
                singerMember = null
            }
        }
    }

    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) {
        // Runs before dispatch, so a leave or kick of the pending singer is cleared even though
        // the branches below only touch the mic-2 singer and sound values.
        clearPendingSingerOnLeave(roomMessage)
        when (roomMessage.eventType) {
            "micOnline" -> {
                onMicOnline(roomMessage)
            }

            "micOffline" -> {
                onMicOffline(roomMessage)
                resetSoundValue(roomMessage.userid)
            }

            "roomLeave" -> {
                resetSoundValue(roomMessage.userid)
                onMicOffline(roomMessage)
            }

            "micKick" -> {
                onMicOffline(roomMessage)
                resetSoundValue(roomMessage.userid)
            }

            "roomKick" -> {
                resetSoundValue(roomMessage.userid)
                onMicOffline(roomMessage)
            }

            "roomPickSongBasicsInfoUpdate" -> {
                // Stored before the null check, so an update without info clears singJoinInfo but
                // leaves pendingSinger unchanged.
                singJoinInfo = roomMessage.singJoinInfo
                val info = roomMessage.singJoinInfo ?: return
                pendingSinger = RoomMemberManager.getInstance().getMember(info.singingUserId)
            }
        }
    }

    /**
     * The same layout value that updateActiveState compares with the room profile's layout.
     */
    override fun getModuleId(): Int = RoomPlayTemplate.PICK_SONG_TYPE.layoutValue

    override fun refresh() {
        updateActiveState()
    }

    override fun activate() {
    }

    /**
     * The room's state calls this for the room's own template once the modules are refreshed: the
     * guest seat is taken from the join answer's members.
     */
    override fun deactivate() {
        val response = RoomStateManager.getInstance().roomResponse
        addSingersFromMembers(response?.members)
    }

    /**
     * Does nothing while inactive. Otherwise the last listed member on mic 2 with the mic on
     * becomes the singer; a member on mic 2 with the mic off is skipped.
     */
    private fun addSingersFromMembers(list: List<RoomMemberInfo>?) {
        if (!pickSongActive) {
            return
        }
        list?.forEach {
            if (it.mic?.number == 2) {
                it.mic?.apply {
                    if (isMicOn) {
                        singerMember = it
                    }
                }
            }
        }
    }

    /**
     * Only "PickSongDialogTypeEvent" is handled: it posts a state event for the has-list dialog
     * type with the current user's id. The result is always null.
     */
    override fun handleCommand(event: String?, data: Any?): Any? {
        when (event) {
            "PickSongDialogTypeEvent" -> {
                val accountRouterService = ServiceManager.accountRouterService
                EventBusUtil.postEvent(
                    PickSongStateEvent(
                        PickSongDialogType.HAS_PICK_SONG_LIST_TYPE.value,
                        accountRouterService?.getUserId(), null
                    )
                )
            }
        }
        return null
    }


    override fun canHandleMessage(roomMessage: RoomMessage): Boolean {
        // While inactive, a message passes only if its role is null, empty or "1"; while active,
        // every message passes.
        if (!pickSongActive && !(pickSongActive || TextFormatUtils.isNullOrEmpty(
                roomMessage.role
            ) || "1" == roomMessage.role)
        ) {
            return false
        }
        //状态改变
        RoomStateManager.getInstance().roomStatus = roomMessage.number
        if (RoomStateManager.getInstance().roomStatus == 0) {
            RoomStateManager.getInstance().pendingRelease = false
        }
        return true
    }

    //是否要处理UI
    override fun canHandleUserInContext(userId: String, context: Context?): Boolean {
        // Both branches show the same PK warning when a 1v1 PK is running and this user is on
        // stage. They differ only in the listener: the host-mic path posts a mic-down event, the
        // other path a mic-close event.
        if (RoomMemberManager.getInstance().isSelfOnHostMic) {
            if (OneVsOnePkManager.isPkRunning() && OneVsOnePkManager.isPkStageForSelf()) {
                val activity = context as? FragmentActivity
                activity?.supportFragmentManager?.let {
                    CommonConfirmDialog.showAndGetTag(
                        it,
                        "1vs1PkPlayerCloseMicTipsDialogTag",
                        "",
                        "当前正在PK，下麦则本轮对方获胜",
                        null,
                        MicDownClickListener()
                    )
                }
                // true means the leave is intercepted. It is returned even if the context is not a
                // FragmentActivity and so no dialog appears.
                return true
            }

        } else {
            if (OneVsOnePkManager.isPkRunning() && OneVsOnePkManager.isPkStageForSelf()) {
                val activity = context as? FragmentActivity
                activity?.supportFragmentManager?.let {
                    CommonConfirmDialog.showAndGetTag(
                        it,
                        "1vs1PkPlayerCloseMicTipsDialogTag",
                        "",
                        "当前正在PK，下麦则本轮对方获胜",
                        null,
                        MicCloseClickListener()
                    )
                }

                return true
            }

        }
        return false
    }

    class MicDownClickListener : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            EventBusUtil.postEvent(
                EventMessage(
                    "room_hoster_mic_down", null
                )
            )
        }
    }

    class MicCloseClickListener : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            EventBusUtil.postEvent(EventMessage("room_normal_mic_close", null))
        }
    }

    /**
     * The module counts as enabled only while the room uses the pick-song layout.
     */
    override fun isEnabled() = pickSongActive

    fun isMicEnabled() = RoomMemberManager.getInstance().isSelfHost

    fun isPkActive() = RoomMemberManager.getInstance().isSelfOwner

    fun getHostMember() = RoomMemberManager.getInstance().firstMicMember

    /**
     * null when there is no account service or user id. Otherwise it compares the user id with the
     * first-mic member's id, which gives false when nobody is on that mic.
     */
    fun isCurrentUserHost(): Boolean? {
        val accountRouterService = ServiceManager.accountRouterService
        return  accountRouterService?.getUserId()?.equals(getHostMember()?.userid)
    }

    override fun hide() {
    }

    /**
     * Clears every piece of module state; also called by updateActiveState whenever the layout is
     * not pick-song.
     */
    fun reset() {
        pickSongActive = false
        onLineSingerList.clear()
        realOnLineSingerList.clear()
        singerMember = null
        singJoinInfo  = null
        pendingSinger = null
    }

    private fun updateActiveState() {
        val id = RoomPlayTemplate.PICK_SONG_TYPE.layoutValue
        val layout = RoomStateManager.getInstance().roomResponse?.profile?.layout
        // Active only when the room response's layout equals the pick-song layout value; a missing
        // response or profile gives a null layout and so inactive.
        pickSongActive = id == layout
        if (!pickSongActive) {
            reset()
        }
    }

    /**
     * true only when this user's id matches an on-mic member on mic 3 or higher; an empty id
     * returns false at once.
     */
    fun isSelfOnSingMic(): Boolean {
        val accountRouterService = ServiceManager.accountRouterService
        val userId = accountRouterService?.getUserId()


        // 优先判断自自身
        if (TextUtils.isEmpty(userId)) {
            return false
        }

        RoomMemberManager.getInstance().getOnMicList()?.forEach {
            if (it != null && it.mic != null && it.mic!!.number >= 3) {
                // The self id must equal the member's id to count as a match.
                if (userId == it.userid) return true
            }
        }

        return false
    }

    /**
     * With an empty userId this returns the first seat that has a member. Otherwise it returns the
     * seat whose member has that id. Only filled seats from the last refreshOnLineSingers can
     * match.
     */
    fun findOnLineSinger(userId: String?): RoomMemberInfo? {
        onLineSingerList.forEach {
            if (TextUtils.isEmpty(userId)) {
                if (it.roomMember != null) {
                    return it.roomMember
                }
            } else {
                if (it.roomMember?.userid == userId) {
                    return it.roomMember
                }
            }
        }
        return null
    }

    /**
     * Rebuilds both lists from scratch: each seat is banned, matched to the on-mic member holding
     * that mic number (and added to the real list), or left empty. Example: a member on mic 5
     * makes the mic-5 seat MIC_HAS_MEMBER.
     */
    fun refreshOnLineSingers() {
        realOnLineSingerList.clear()
        onLineSingerList.clear()
        initOnLineSingers()
        onLineSingerList.forEach {
            // Cleared first so a member from a previous pass cannot stay on a seat that is now
            // empty.
            it.roomMember = null

            val applyMicNum = it.applyMicNum

            applyMicNum?.let { micId ->
                if (micId >= 3) {
                    if (RoomStateManager.getInstance().isMicBanned(micId)) {
                        it.pickSongOnLineMemberEnum = PickSongOnLineMemberEnum.MIC_BANED
                    } else  {
                        RoomMemberManager.getInstance().onMicList?.forEach { anchor ->
                            if (anchor != null && anchor.mic != null && anchor.mic!!.number == micId) {
                                it.pickSongOnLineMemberEnum = PickSongOnLineMemberEnum.MIC_HAS_MEMBER
                                it.roomMember = anchor
                                realOnLineSingerList.add(it)
                            }
                        }
                        // No on-mic member had this mic number, so the seat is shown as empty.
                        if (it.roomMember==null) {
                            it.pickSongOnLineMemberEnum =  PickSongOnLineMemberEnum.MIC_EMPTY
                        }
                    }


                }
            }
        }

    }

    /**
     * Creates six seats, mics 3 through 8, each marked banned or empty; members are attached later
     * by refreshOnLineSingers.
     */
    fun initOnLineSingers() {
        onLineSingerList.clear()

        var  micNum = 3
        while (micNum<9){
            onLineSingerList.add(
                PickSongOnLineMember(
                    applyMicNum = micNum,
                    pickSongOnLineMemberEnum = if (RoomStateManager.getInstance().isMicBanned(
                            micNum
                        )
                    ) PickSongOnLineMemberEnum.MIC_BANED
                    else PickSongOnLineMemberEnum.MIC_EMPTY
                )
            )
            micNum+=1
        }

    }

    /*
        点歌异常判断
     */
    fun getOrderSongError(nickname: String?): String? {
        // Returns the first failed check as a user-facing message, or null when a song can be
        // ordered. Checks run in order: host on the first mic; if a name is given, that member is
        // present and has the mic on; then at least one seat holds a singer.
        if (getHostMember() == null) {
            return "主持人未上麦，无法点歌"
        }

        if (!TextUtils.isEmpty(nickname)) {
            // The nickname argument is used as the lookup key for RoomMemberManager.getMember.
            val roomMemberInfo = RoomMemberManager.getInstance().getMember(nickname)
            if (roomMemberInfo == null) {
                return "歌手已离开房间，无法点歌"
            }
            val mic = roomMemberInfo.mic
            if (mic == null || !mic.isMicOn) {
                return "歌手已下麦，无法点歌"
            }

            val findOnLineSinger = findOnLineSinger(null)

            if (findOnLineSinger == null) {
                return "无歌手上麦，无法点歌"
            }
        } else {
            val findOnLineSinger = findOnLineSinger(null)

            if (findOnLineSinger == null) {
                return "无歌手上麦，无法点歌"
            }
        }

        return null
    }

    fun applyForSinger(context: Context, onclickListener: CommonConfirmDialog.ClickListener) {
        // context must be a FragmentActivity; the unchecked cast throws otherwise. The callback
        // later shows its dialog through that activity.
        val activity = context as FragmentActivity
        NetRequests.subscribe3(
            context, ServiceLocator.instance.createDefaultService(MicApplyApi::class.java)
                .applyPopUp(
                    RoomStateManager.getInstance().roomId,
                    ServiceManager.accountRouterService?.getUserId(),
                    3
                ), ApplySingerCallback(activity, onclickListener)
        )
    }

    /**
     * One seat row; Serializable so it can be passed in a Bundle or Intent.
     */
    data class PickSongOnLineMember(
        var uiSelected: Boolean = false,
        var applyMicNum: Int? = null,
        var roomMember: RoomMemberInfo? = null,
        var pickSongOnLineMemberEnum: PickSongOnLineMemberEnum = PickSongOnLineMemberEnum.MIC_EMPTY,
    ) : Serializable


    class ApplySingerCallback(
        private val activity: FragmentActivity,
        private val listener: CommonConfirmDialog.ClickListener
    ) : ResponseCallback<RoomApplyAlret>() {
        /**
         * On an OK response with data, the server's first two button labels replace the defaults
         * when there are at least two. Any other response, and onFailure as well, shows a plain
         * apply dialog. The same listener is handed to every one of these dialogs.
         */
        override fun onSuccess(response: VchatResponse<RoomApplyAlret>?) {
            if (response != null && response.isOk && response.data != null) {
                val data = response.data!!
                val button = data?.button

                var buleButton = "取消"
                var redButton = "确认"
                if (!button.isNullOrEmpty() && button.size >= 2) {
                    buleButton = button[0]
                    redButton = button[1]
                }
                val supportFragmentManager = activity.supportFragmentManager
                CommonConfirmDialog.factory.show(
                    supportFragmentManager,
                    "showHostAlret",
                    data.title,
                    data.desc,
                    null,
                    listener,
                    buleButton,
                    redButton,
                    false,
                    true,
                    false
                )
            }else{
                val supportFragmentManager = activity.supportFragmentManager
                CommonConfirmDialog.factory.show(
                    supportFragmentManager,
                    "showSingerApplyDialogTag",
                    "申请上歌手位",
                    "",
                    null,
                    listener,
                    "取消",
                    "确认"
                )
            }
        }

        override fun onFailure(msg: String) {
            val supportFragmentManager = activity.supportFragmentManager
            CommonConfirmDialog.factory.show(
                supportFragmentManager,
                "showSingerApplyDialogTag",
                "申请上歌手位",
                "",
                null,
                listener,
                "取消",
                "确认"
            )
        }
    }


    enum class PickSongOnLineMemberEnum {
        MIC_EMPTY, MIC_BANED, MIC_HAS_MEMBER
    }

}
