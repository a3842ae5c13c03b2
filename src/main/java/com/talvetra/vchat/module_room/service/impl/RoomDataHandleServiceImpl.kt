/*
 * Implements RoomDataHandleService by handing each call to a room-module helper, holding no state
 * of its own. Most methods are a single delegation whose result comes straight from the helper.
 * findServiceClass and destroyRoom are the only ones that choose between outcomes. Several methods
 * reach singletons through getInstance(), so groups of methods share state:
 * QuickReplyVoiceManager, JoinRoomAnimHelper and ShareRoomClipboardHelper are each touched by more
 * than one method here.
 */
package com.talvetra.vchat.module_room.service.impl

import android.app.Activity
import android.content.Context
import com.talvetra.vchat.bb.common.dialog2.CloseResultListener
import com.talvetra.vchat.module_room.JoinRoomAnimHelper
import com.talvetra.vchat.module_room.MusicCacheCleaner
import com.talvetra.vchat.module_room.RoomCloseHelper
import com.talvetra.vchat.module_room.RoomStatisticsHelper
import com.talvetra.vchat.module_room.RoomStatusQuery
import com.talvetra.vchat.module_room.RoomUserProfileLoader
import com.talvetra.vchat.module_room.ShareRoomClipboardHelper
import com.talvetra.vchat.module_room.SoundPreloader
import com.talvetra.vchat.module_room.activity.FriendOnlineRoomActivity
import com.talvetra.vchat.module_room.activity.HertzIntercomActivity
import com.talvetra.vchat.module_room.activity.OpenSuperRoomActivity
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.activity.RoomClosedRelationActivity
import com.talvetra.vchat.module_room.charmstar.activity.CharmActivity
import com.talvetra.vchat.module_room.exposure.log.RoomListExposure
import com.talvetra.vchat.module_room.profile2.UserProfileLoader
import com.talvetra.vchat.module_room.widget.popupwindow.HomeRoomPopup
import com.talvetra.vchat.module_room.workmanager.quickreply.QuickReplyVoiceManager
import com.talvetra.vchat.room.api.service.RoomDataHandleService

class RoomDataHandleServiceImpl : RoomDataHandleService {
    /**
     * Empty body, so no setup is needed before the other methods are called.
     */
    override fun init(context: Context?) {
    }

    override fun leaveRoom() {
        SoundPreloader.preloadAll()
    }

    override fun clearRoomCache() {
        MusicCacheCleaner.startAutoClean()
    }

    override fun checkAndCloseRoom(listener: CloseResultListener?) {
        RoomCloseHelper.closeRoom(listener)
    }

    override fun enterRoom(context: Context?, closeResultListener: CloseResultListener?)  {
        RoomCloseHelper.confirmCloseRoom(context, closeResultListener)
    }

    // Maps an activity's simple name to its class; unknown names fall back to the given default.
    override fun findServiceClass(className: String, defaultClass: Class<*>?): Class<*>? {
        // Matching is on the exact, case-sensitive simple name: "roomActivity" or a fully
        // qualified name returns defaultClass, which may itself be null.
        return when (className) {
            "RoomActivity" -> RoomActivity::class.java
            "CharmActivity" -> CharmActivity::class.java
            "HertzIntercomActivity" -> HertzIntercomActivity::class.java
            "FriendOnlineRoomActivity" -> FriendOnlineRoomActivity::class.java
            "RoomClosedRelationActivity" -> RoomClosedRelationActivity::class.java
            "OpenSuperRoomActivity" -> OpenSuperRoomActivity::class.java
            else -> defaultClass
        }
    }

    override fun destroyRoom(force: Boolean?) {
        // The nullable Boolean selects between two calls: null goes to releaseRoom, while true or
        // false is passed on unchanged to destroyRoom.
        if(force == null) RoomActivity.releaseRoom() else RoomActivity.destroyRoom(force)
    }

    override fun pauseRoom() {
        // pauseRoom, openRoom and updateMemberList all act on the same QuickReplyVoiceManager
        // instance, so temp-file clearing, playback by guid and queued work all share its state.
        QuickReplyVoiceManager.getInstance().clearTempFiles()
    }

    override fun openRoom(guid: String) {
        QuickReplyVoiceManager.getInstance().playOrDownload(guid)
    }

    override fun updateMemberList(members: List<String>?) {
        // A null member list is passed through as is.
        QuickReplyVoiceManager.getInstance().enqueueWorks(members)
    }

    override fun resumeRoom() {
        RoomListExposure.start();
    }

    override fun releaseResources() {
        // releaseResources, isInRoom and reconnectRoom share the JoinRoomAnimHelper instance;
        // isInRoom returns its canHide result.
        JoinRoomAnimHelper.getInstance().onHide();
    }

    override fun isInRoom(): Boolean {
        return JoinRoomAnimHelper.getInstance().canHide();
    }

    override fun reconnectRoom() {
        JoinRoomAnimHelper.getInstance().reset();
    }

    override fun isRoomOpen(): Boolean {
        // Reads the joinDialogPending flag on the ShareRoomClipboardHelper instance that the next
        // three methods also use.
        return ShareRoomClipboardHelper.getInstance().joinDialogPending;
    }

    override fun isRoomActivity(activity: Activity?): Boolean {
        // The Boolean is whatever dismissIfShowing returns, so each call goes through that helper
        // rather than only inspecting the activity.
        return ShareRoomClipboardHelper.getInstance().dismissIfShowing(activity);
    }

    override fun bindActivity(activity: Activity?) {
        ShareRoomClipboardHelper.getInstance().onResume(activity);
    }

    override fun onActivityStarted(activity: Activity?) {
        ShareRoomClipboardHelper.getInstance().onDestroy(activity);
    }

    override fun isRoomMinimized(): Boolean {
        return HomeRoomPopup.isPopupShowing();
    }

    override fun parseRoomId(category: String): String? {
        // A new RoomStatisticsHelper is built on every call, and its buildReportJson output for
        // the category is returned as is.
        return RoomStatisticsHelper().buildReportJson(category);
    }

    override fun joinRoom(userId: String) {
        // joinRoom and removeUser feed different loaders: the RoomUserProfileLoader queue versus
        // the UserProfileLoader instance.
        RoomUserProfileLoader.enqueueUser(userId);
    }

    override fun removeUser(userId: String) {
        UserProfileLoader.getInstance().loadUserProfile(userId);
    }

    override fun startRoom(entryChannel: String?,
                           entrySubChannel: String?,
                           isFriend: Boolean,
                           receiverId: String?,
                           inviteSn: String?) {
        // All five arguments are forwarded unchanged and in the same order.
        RoomStatusQuery.queryRoomStatus(entryChannel, entrySubChannel, isFriend, receiverId, inviteSn);
    }
}
