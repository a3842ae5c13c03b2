/*
 * Provider interface that callers reach through ServiceManager.statLogService to record
 * statistics. Every method returns void, so callers get no result back. Most methods take no
 * argument or one string that names the page, user, room or event involved.
 */
package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

/**
 * Statistics logging facade; each method writes one log of the app's log classes.
 */
@Metadata
public interface StatLogService extends IProvider {

    void logHomePositioningPopupExposure();

    void reportRoomWholePkInviteOkClick();

    void reportRoomWholePkInviteCancelClick();

    void logInviteGroup();

    void logBlockPosition(String target);

    /** Logs one event under the id it is given. */
    void logEvent(String event);

    void logCustomizedGiftsAnnounceShow(String key);

    void logEmotionIconClick(String emoticon);

    void clickOnlineReminderGotoChat(String userId);

    void showOnlineReminder(String userId);

    void logUserProfileVisit(String page);

    void logUnblockPosition(String page);

    void logHomePositioningPopupClickOut();

    void logCustomizedGiftsAnnounceClick();

    void showRoomCopyMsg(String roomId);

    /**
     * code is an Integer, so a null value can reach the implementation.
     */
    void trackFollowAll(Integer code);

    /**
     * Takes an event name and its params as two separate strings, in the same way as
     * showVipRecharge.
     */
    void clickEmoji(String event, String params);

    /**
     * isFollow and scenePosition together describe one follow action and where it happened.
     */
    void trackFollowPosition(boolean isFollow, String scenePosition);

    void logHomePositioningPopupClickGo();

    void logPublisherPositioningPopupExposure();

    void reportRoomWholePkInviteShow();

    void showRoomAt(String roomTagId);

    void showVipRecharge(String event, String params);

    void logVoiceRecordSkip();

    void trackEmotionClick();

    void logPublisherPositioningPopupClickGo();

    void logPublisherPositioningPopupClickOut();

    void trackResonanceVoiceClick(String event);
}
