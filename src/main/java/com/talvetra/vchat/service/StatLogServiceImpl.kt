/*
 * Forwards statistics events from StatLogService to logger objects such as TopicTracker, GroupLog,
 * RoomMessageLogger, FeedBlockLog, GiftLog, PositioningPopupLogger, RoomWholePkStatsLogger and
 * EventTracker. Every method except logEvent and init first hands its arguments to
 * PatchProxy.proxy, with the shared changeQuickRedirect, a fixed number and a type list. If the
 * result isSupported, the method returns at once, so a patch can replace that event. Otherwise the
 * arguments pass through unchanged, nulls included; the one exception is trackFollowAll, which
 * turns a null code into 0. No method keeps state here or returns a value, so calls may come in
 * any order.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.talvetra.vchat.bb.common.service.StatLogService
import com.talvetra.vchat.satistics.log.ChatroomMiscLog
import com.talvetra.vchat.satistics.log.EventTracker
import com.talvetra.vchat.satistics.log.FeedBlockLog
import com.talvetra.vchat.satistics.log.FriendLog
import com.talvetra.vchat.satistics.log.GiftLog
import com.talvetra.vchat.satistics.log.GroupLog
import com.talvetra.vchat.satistics.log.PositioningPopupLogger
import com.talvetra.vchat.satistics.log.RoomMessageLogger
import com.talvetra.vchat.satistics.log.RoomWholePkStatsLogger
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.satistics.log.TopicTracker
import com.talvetra.vchat.satistics.log.VipRechargeLog
import com.talvetra.vchat.satistics.log.VoiceLog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class StatLogServiceImpl : StatLogService {
    /**
     * Static JVM field that every PatchProxy.proxy call in this class is given; it is null until
     * assigned.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun trackFollowAll(eventCode: Int?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(eventCode), this, changeQuickRedirect, false, 62236, arrayOf<Class<*>>(
                    Int::class.javaObjectType
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A null eventCode is logged as 0, so TopicTracker always gets a non-null Int. Afterwards
        // a null cannot be told apart from a real 0.
        TopicTracker.trackFollowAll(eventCode ?: 0)
    }

    override fun logInviteGroup() {
        // With no arguments to report, empty Object and Class arrays are sent to the proxy.
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62237,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        GroupLog.instance.logInviteGroup()
    }

    override fun showRoomCopyMsg(s: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(s), this, changeQuickRedirect, false, 62238, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // s is a non-null String, so Kotlin rejects a null from Java callers before the proxy call
        // runs.
        RoomMessageLogger.showRoomCopyMsg(s)
    }


    override fun logVoiceRecordSkip() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62239,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        VoiceLog.instance.logVoiceRecordSkip()
    }

    override fun clickEmoji(eventName: String?, eventValue: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(eventName, eventValue),
                this,
                changeQuickRedirect,
                false,
                62240,
                arrayOf<Class<*>>(String::class.java, String::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Both strings may be null and reach FriendLog unchanged.
        FriendLog.INSTANCE.clickEmoji(eventName, eventValue)
    }

    override fun trackEmotionClick() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62241,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        TopicTracker.trackEmotionClick()
    }

    override fun trackFollowPosition(eventCode: Boolean, eventValue: String?) {
        // The Boolean eventCode goes to the proxy as a Byte of 1 or 0, but reaches TopicTracker as
        // a Boolean.
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (eventCode) 1 else 0).toByte(), eventValue),
                this,
                changeQuickRedirect,
                false,
                62242,
                arrayOf<Class<*>>(Boolean::class.java, String::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        TopicTracker.trackFollowPosition(eventCode, eventValue)
    }

    override fun trackResonanceVoiceClick(isPlay: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(isPlay), this, changeQuickRedirect, false, 62243, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // isPlay is a String here and is passed through without any conversion.
        TopicTracker.trackResonanceVoiceClick(isPlay)
    }

    override fun logUserProfileVisit(type: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(type), this, changeQuickRedirect, false, 62244, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // type is non-null, unlike most arguments in this class.
        SoundEventLogger.INSTANCE.logUserProfileVisit(type)
    }

    override fun logUnblockPosition(event: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(event), this, changeQuickRedirect, false, 62245, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // logUnblockPosition and logBlockPosition differ only in which FeedBlockLog call they
        // reach; event may be null in both.
        FeedBlockLog.INSTANCE.logUnblockPosition(event)
    }

    override fun logBlockPosition(event: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(event), this, changeQuickRedirect, false, 62246, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        FeedBlockLog.INSTANCE.logBlockPosition(event)
    }

    override fun showOnlineReminder(onlineList: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(onlineList), this, changeQuickRedirect, false, 62247, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        GiftLog.INSTANCE.showOnlineReminder(onlineList)
    }

    override fun clickOnlineReminderGotoChat(onlineList: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(onlineList), this, changeQuickRedirect, false, 62248, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Forwards the same kind of argument as showOnlineReminder, but to a different GiftLog call.
        GiftLog.INSTANCE.clickOnlineReminderGotoChat(onlineList)
    }

    override fun logEmotionIconClick(emoticon: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(emoticon), this, changeQuickRedirect, false, 62249, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Goes to SoundEventLogger, the same logger that logUserProfileVisit uses; emoticon may be
        // null.
        SoundEventLogger.INSTANCE.logEmotionIconClick(emoticon)
    }

    override fun logHomePositioningPopupExposure() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62250,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The six positioning-popup methods form two sets, home and publisher. Each set has
        // exposure, click-go and click-out events, and each method is a no-argument call on
        // PositioningPopupLogger.
        PositioningPopupLogger.INSTANCE.logHomePositioningPopupExposure()
    }

    override fun logHomePositioningPopupClickGo() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62251,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        PositioningPopupLogger.INSTANCE.logHomePositioningPopupClickGo()
    }

    override fun logHomePositioningPopupClickOut() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62252,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        PositioningPopupLogger.INSTANCE.logHomePositioningPopupClickOut()
    }

    override fun logPublisherPositioningPopupExposure() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62253,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Publisher counterpart of logHomePositioningPopupExposure, reporting through the same
        // logger.
        PositioningPopupLogger.INSTANCE.logPublisherPositioningPopupExposure()
    }

    override fun logPublisherPositioningPopupClickGo() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62254,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        PositioningPopupLogger.INSTANCE.logPublisherPositioningPopupClickGo()
    }

    override fun logPublisherPositioningPopupClickOut() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62255,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        PositioningPopupLogger.INSTANCE.logPublisherPositioningPopupClickOut()
    }

    override fun reportRoomWholePkInviteShow() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62257,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The three whole-PK invite methods report the show, cancel click and OK click through one
        // RoomWholePkStatsLogger instance.
        RoomWholePkStatsLogger.instance.reportRoomWholePkInviteShow()
    }

    override fun reportRoomWholePkInviteCancelClick() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62258,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        RoomWholePkStatsLogger.instance.reportRoomWholePkInviteCancelClick()
    }

    override fun reportRoomWholePkInviteOkClick() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62259,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        RoomWholePkStatsLogger.instance.reportRoomWholePkInviteOkClick()
    }

    override fun logEvent(event: String) {
        // There is no PatchProxy check, so a patch cannot replace this method; the event name goes
        // straight to EventTracker.
        EventTracker.onEvent(event)
    }

    override fun logCustomizedGiftsAnnounceShow(key: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(key), this, changeQuickRedirect, false, 62260, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // key may be null and reaches ChatroomMiscLog unchanged; the click counterpart,
        // logCustomizedGiftsAnnounceClick, takes no key.
        ChatroomMiscLog.INSTANCE.logCustomizedGiftsAnnounceShow(key)
    }

    override fun showVipRecharge(eventName: String?, eventValue: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(eventName, eventValue),
                this,
                changeQuickRedirect,
                false,
                62261,
                arrayOf<Class<*>>(String::class.java, String::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Both strings may be null.
        VipRechargeLog.INSTANCE.showVipRecharge(eventName, eventValue)
    }


    override fun logCustomizedGiftsAnnounceClick() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62262,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        ChatroomMiscLog.INSTANCE.logCustomizedGiftsAnnounceClick()
    }

    override fun showRoomAt(roomTagId: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(roomTagId), this, changeQuickRedirect, false, 62263, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // roomTagId is non-null and goes to RoomMessageLogger, the same logger that
        // showRoomCopyMsg uses.
        RoomMessageLogger.showRoomAt(roomTagId)
    }

    /**
     * Empty; the context is not used.
     */
    override fun init(context: Context?) {}
}
