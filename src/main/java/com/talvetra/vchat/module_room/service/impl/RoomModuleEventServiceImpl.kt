/*
 * Implements RoomModuleEventService by delegating each call to a room helper for red bags, power
 * info, atmosphere data, music playback, module lists, the gift panel or gift sending.
 * AtmosphereDataHelper and MusicPlayer are singletons used by several methods, so the setters here
 * and the Boolean checks act on the same instances. Its only logic of its own is the top-activity
 * check in hasPendingEvent.
 */
package com.talvetra.vchat.module_room.service.impl

import android.app.Activity
import android.content.Context
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.atmosphere.helper.AtmosphereDataHelper
import com.talvetra.vchat.module_room.gift.GiftSender
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelView
import com.talvetra.vchat.module_room.hotvalue.RoomPowerManager
import com.talvetra.vchat.module_room.music.player.MusicPlayer
import com.talvetra.vchat.module_room.redbag.RedBagSender
import com.talvetra.vchat.roomlink.gift.GiftSender as LinkGiftSender
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo
import com.talvetra.vchat.roomlink.room.template.RoomModule
import com.talvetra.vchat.roomlink.room.template.RoomModuleRegistry
import com.talvetra.vchat.roomlink.router.RoomModuleEventService

class RoomModuleEventServiceImpl : RoomModuleEventService {
    override fun init(context: Context?) {}

    override fun sendMoodEvent(moodId: String) {
        // A fresh RedBagSender is created on each call.
        RedBagSender().sendRedBag(moodId)
    }

    override fun trackEvent(eventData: String?) {
        RoomPowerManager.fetchPowerInfo(eventData)
    }

    override fun isEventEnabled(): Boolean {
        // True whenever the atmosphere info is non-null, whatever its contents.
        return AtmosphereDataHelper.getInstance().info != null
    }

    override fun isEventActive(): Boolean {
        // True whenever a current play info is set on the shared MusicPlayer.
        return MusicPlayer.getInstance().currentPlayInfo != null
    }

    override fun clearEvents() {
        MusicPlayer.getInstance().syncMusicFromRoom()
    }

    override fun setMoodInfo(info: CreatRoomMoodInfo?) {
        AtmosphereDataHelper.getInstance().setMoodFromInfo(info)
    }

    override fun removeEvent(eventId: String?) {
        AtmosphereDataHelper.getInstance().moodId = eventId
    }

    override fun getEventList(): List<RoomModule> {
        // Builds a new RoomModuleRegistry per call and returns its module list.
        return RoomModuleRegistry().getModules()
    }

    override fun refreshEvents() {
        AtmosphereDataHelper.getInstance().stop()
    }

    override fun resetEvents() {
        MusicPlayer.getInstance().reset()
    }

    override fun getEventCenter(): LinkGiftSender {
        // Each call returns a new RoomGiftPanelView, typed as the roomlink GiftSender.
        return RoomGiftPanelView()
    }

    // False unless the top activity is a RoomActivity.
    override fun hasPendingEvent(): Boolean {
        // A RoomActivity on top yields its isPaused value; any other activity, or a null top,
        // fails the safe cast and gives false.
        return (ActivityTracker.getTopActivity() as? RoomActivity)?.isPaused ?: false
    }

    override fun showRoomDialog(
        activity: Activity?,
        eventId: String?,
        eventType: String?,
        sender: RoomMemberInfo?,
        count: Int?,
        location: String?,
        slot: Int?,
        source: String?,
        extra: String?,
        block: Function1<Boolean, Unit>
    ) {
        // All ten arguments, including the callback block, are forwarded unchanged to GiftSender.
        GiftSender.sendGiftWithExtras(activity, eventId, eventType, sender, count, location, slot, source, extra, block)
    }
}
