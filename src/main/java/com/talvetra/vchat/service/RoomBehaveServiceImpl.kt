/*
 * Implements RoomBehaveService by forwarding each call to room-side objects: RoomServiceRouter for
 * room data and user enter or leave, RomanticRoomJoiner for joining rooms, DiskMusicCache for song
 * records, GiftSender for gifts, and the relation queue and event bus for messages. The class
 * keeps no state of its own, so calls may come in any order. Most of its own logic is in
 * getRoomId, which maps the room's active layout to a mode label, and in startRoomLink, which
 * picks a gift-sending path from the from tag.
 */
package com.talvetra.vchat.service

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.activity.home.HomeTabSwitcher
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.RecyclerRoomStatusHolder
import com.talvetra.vchat.module_room.RelationApplyQueue
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.gift.GiftSender
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld
import com.talvetra.vchat.module_room.romanticroom.RomanticRoomJoiner
import com.talvetra.vchat.module_room.slideswitch.SlideSwitchRoomHelper
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.room.api.event.RoomApiParams
import com.talvetra.vchat.room.music.CachedMusic
import com.talvetra.vchat.room.music.DiskMusicCache
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager
import com.talvetra.vchat.roomlink.router.RoomBehaveService

class RoomBehaveServiceImpl : RoomBehaveService {

    /**
     * Leaving refreshes the router's room data instead of resetting it; clearRoomCache is the path
     * that resets it.
     */
    override fun leaveRoom() {
        RoomServiceRouter.refreshRoomData()
    }

    override fun clearRoomCache() {
        RoomServiceRouter.resetRoomData()
    }

    /**
     * Walks from the context up to its activity; nothing happens if the context is null or does
     * not belong to a RoomActivity.
     */
    override fun openRoomList(context: Context?) {
        (context?.findActivity() as? RoomActivity)?.showOnMicGrid()
    }

    /**
     * Reports the given user to the router as leaving; no toast is shown here.
     */
    override fun showToast(userId: String) {
        RoomServiceRouter.leaveUser(userId)
    }

    /**
     * Reports the given user to the router as entering.
     */
    override fun cancelRoomAction(userId: String) {
        RoomServiceRouter.enterUser(userId)
    }

    override fun subscribeRoomTopic(guid: String) {
        RoomServiceRouter.setRoomGuid(guid)
    }

    /**
     * Posts an event that carries the message's room resource and the current tab name of the home
     * room fragment; the tab name is null when there is no room fragment.
     */
    override fun handleRoomMessage(roomMessage: RoomMessage) {
        EventBusUtil.postEvent(RoomApiParams("event_insert_relation_room", roomMessage.roomData.resource,
                HomeTabSwitcher.getRoomFragment()?.currentTabName, false))
    }

    override fun sendRoomMessage(roomMessage: RoomMessage) {
        RelationApplyQueue.handleMessage(roomMessage)
    }

    /**
     * Builds a song record that is stamped with the current time and marked not liked, then stores
     * it in the disk music cache; getRoomNameById reads its fileName back by song id.
     */
    override fun reportEvent(fileName: String?, songId: String?) {
        val music = CachedMusic().apply {
            this.fileName = fileName
            this.songId = songId
            isLike = false
            lastUseTime = System.currentTimeMillis()
        }
        DiskMusicCache.getInstance().addMusic(music)
    }

    /**
     * Returns the cached song's file name, or null when no entry matches the id.
     */
    override fun getRoomNameById(songId: String?): String? {
        return DiskMusicCache.getInstance().findBySongId(songId)?.fileName
    }

    /**
     * Passes all five arguments on to reportRoomEvent; no room check or navigation happens here.
     */
    override fun checkInRoomAndGoTo(roomId: String?, eventName: String?, flag: Boolean, source: String?, cate: String?) {
        RoomServiceRouter.reportRoomEvent(roomId, eventName, flag, source, cate)
    }

    /**
     * Wraps the view, adapter and holder in a new RecyclerRoomStatusHolder on each call; the view
     * may be null.
     */
    override fun <T : RecyclerView.Adapter<*>> bindAdapter(view: RecyclerView?, adapter: T, handlerUserInRoomStatusByRecyclerViewAdapter: RecyclerAdapterHolder<T>): RoomStatusRecyclerBinder<T> {
        return RecyclerRoomStatusHolder(view, adapter, handlerUserInRoomStatusByRecyclerViewAdapter)
    }

    override fun openRoomWithParams(context: Context, params: Map<String, String>) {
        RomanticRoomJoiner.createAndJoinRoom(context, params)
    }

    /**
     * Same call and arguments as openRoomPage, so the two behave identically.
     */
    override fun openRoomWithInfo(context: Context, roomId: String?, source: String?) {
        RomanticRoomJoiner.gotoJoinRoom(context, roomId, source)
    }

    override fun openRoomById(context: Context, roomId: String?) {
        RomanticRoomJoiner.joinRoomWithSource(context, roomId)
    }

    override fun openRoomPage(context: Context, roomId: String?, source: String?) {
        RomanticRoomJoiner.gotoJoinRoom(context, roomId, source)
    }

    /**
     * Stores i as the joiner's countdown value.
     */
    override fun setRoomState(i: Int) {
        RomanticRoomJoiner.countdown = i
    }

    override fun refreshRoom() {
        RomanticRoomJoiner.reset()
    }

    override fun applyRoomResources(list: MutableList<RoomRecommendBean>?, bean: RoomResourceBean?) {
        SlideSwitchRoomHelper.addRoomsFromResource(list, bean)
    }

    /**
     * Sends one gift to userId from the top activity, and the sending path depends on from:
     * exactly "from_up_relation" tags it "intimacy_heating_up"; any from containing "rechargeBag"
     * (e.g. "shop_rechargeBag_1") sends with from as its source; anything else, empty included,
     * goes out as an intimacy gift tagged "intimacy_guard".
     */
    override fun startRoomLink(giftId: String, category: String, userId: String, from: String) {
        // Only the user id is filled in on the member info.
        val info = RoomMemberInfo().apply {
            this.userid = userId
        }
        val giftCount = 1
        // the send result is ignored
        val function = { _: Boolean -> }
        if (TextUtils.equals("from_up_relation", from)) {
            GiftSender.sendGiftWithTag(ActivityTracker.getTopActivity(),
                    category, giftId, info, giftCount, "intimacy_heating_up", 0, "", function)
        } else if (!TextUtils.isEmpty(from) && from.contains("rechargeBag")) {
            GiftSender.sendGiftWithCount(ActivityTracker.getTopActivity(),
                    category, giftId, info, giftCount, from, 0, function)
        } else {
            GiftSender.sendIntimacyGift(ActivityTracker.getTopActivity(),
                    category, giftId, info, giftCount, "intimacy_guard", 0, "", function)
        }
    }

    /**
     * Returns a mode label, not a room id. Checks run top to bottom and the first match wins, so a
     * sweet room or KTV page yields "" even if a later layout is also active.
     */
    override fun getRoomId(): String? {
        return when {
            RoomStateManager.getInstance().isSweetRoom -> ""
            RoomKtvPlayManager.getInstance().isKtvPage -> ""
            RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V1_TYPE.layoutValue) -> ""
            RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V2_TYPE.layoutValue) -> ""
            RoomKtvPlayManager.getInstance().isMoviePage -> ""
            RoomModuleManager.isEnabledById(RoomPlayTemplate.BLIND_DATE_TYPE.layoutValue) -> ""
            RoomModuleManager.isEnabledById(RoomPlayTemplate.GROUP_PK_TYPE.layoutValue) -> ""
            RoomModuleManager.isEnabledById(RoomPlayTemplate.PICK_SONG_TYPE.layoutValue) -> ""
            // All-PK yields "accompanyMicPk" only when the accompany layout flag is set; otherwise
            // it yields "" like the other silent layouts.
            RoomModuleManager.isEnabledById(RoomPlayTemplate.ALL_PK_TYPE.layoutValue) -> {
                val mode = if (RoomStateManager.getInstance().isAccompanyAllPkLayout) "accompanyMicPk" else ""
                mode
            }
            RoomModuleManager.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.layoutValue) -> ""
            RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V3_TYPE.layoutValue) -> "backYard"
            RoomModuleManager.isEnabledById(RoomPlayTemplate.BLIND_DATE_V2_TYPE.layoutValue) -> "marryV2"
            // Only reached when no listed module is enabled; if the mini-game layout flag is also
            // false, the label is "normal".
            RoomStateManager.getInstance().isGameSudLayout -> "miniGame"
            else -> "normal"
        }
    }

    /**
     * Opens the old-style single-profile dialog with the given manager, info and source.
     */
    override fun showMemberCard(manager: FragmentManager?, info: RoomMemberInfo?, source: String?) {
        OtherUserProfileDialogFragmentOld.showSingleProfile(manager, info, source)
    }

    override fun init(context: Context?) {
    }
}
