package com.talvetra.vchat.module_room.allpk.data

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomAllPkProfileResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.allpk.service.AllPkApi
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The cross-room mic PK ("all PK") of the current room: the PK profile (its id, stage and the
 * rooms in it) and whether the hosts opened all mics to each other, as the room's messages and
 * the profile request tell.
 */
object AllPkManager : RoomModule() {

    /**
     * Set only by activate and deactivate; it gates isEnabled and refresh.
     */
    private var active = false

    /** The PK the room is in; null when there is none. */
    var profile: RoomAllPkProfileResponse? = null
        private set

    /**
     * Only messages set it. An allMicStatus of 1 opens the mics; any other value closes them.
     */
    private var allMicOpen = false

    /** Whether the room shows the all-PK layout. */
    val isAllPkLayout: Boolean
        get() = RoomStateManager.getInstance().isAllPkLayout || RoomStateManager.getInstance().isAccompanyAllPkLayout

    /**
     * Null while there is no profile.
     */
    fun getMicPkId(): String? = profile?.micPKId

    /** Whether the other room's mics are open to this room. */
    fun isAllMicOpen(): Boolean = allMicOpen

    /** Asks for the PK profile again, so the other rooms' mic members are current. */
    fun refreshOpponentMics() {
        // Without a room id, no request is sent.
        val roomId = RoomStateManager.getInstance().roomId ?: return
        ServiceLocator.instance.createDefaultService(AllPkApi::class.java)
            .getProfile(roomId, false, RoomStateManager.getInstance().roomModeName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<RoomAllPkProfileResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<RoomAllPkProfileResponse>) {
                    // Only ec 0 replaces the profile. A failed answer keeps the last profile.
                    if (response.ec == 0) profile = response.data
                }
                // A network error also keeps the last profile.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * The module is registered under the accompany all-PK layout value.
     */
    override fun getModuleId(): Int = RoomPlayTemplate.ACCOMPANY_ALL_PK_TYPE.layoutValue

    override fun isEnabled(): Boolean = active

    override fun activate() {
        active = true
    }

    override fun deactivate() {
        active = false
        // Clearing through hide means a later activation starts with no profile and closed mics.
        hide()
    }

    override fun hide() {
        profile = null
        allMicOpen = false
    }

    override fun refresh() {
        // While inactive, refresh sends nothing.
        if (active) refreshOpponentMics()
    }

    /**
     * Either part alone is enough for this module to take the message.
     */
    override fun canHandleMessage(roomMessage: RoomMessage): Boolean =
        roomMessage.micPkInfoResp != null || roomMessage.micPKHostMicSwitch != null

    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) {
        // One message may carry both parts. Each is applied on its own, and a missing part leaves
        // its state as it was.
        roomMessage.micPkInfoResp?.let { profile = it }
        roomMessage.micPKHostMicSwitch?.let { allMicOpen = it.allMicStatus == 1 }
    }
}
