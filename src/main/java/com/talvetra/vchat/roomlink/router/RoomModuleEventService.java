/*
 * Declares the ARouter provider for room module events. It shows a room dialog whose answer comes
 * back through a Boolean callback, and it tracks, refreshes, resets, lists, clears and removes
 * events held as RoomModule entries. It also carries a mood info and mood event pair and hands out
 * a GiftSender.
 */
package com.talvetra.vchat.roomlink.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.roomlink.gift.GiftSender;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 *
 * 房间模块相关事件--RoomModule
 *
 */
public interface RoomModuleEventService extends IProvider {
    /**
     * confirmType and cancelType are boxed Integers, so null is allowed by the type; the dialog's
     * Boolean result is delivered through callBack.
     */
    public void showRoomDialog(Activity activity, String title, String content, RoomMemberInfo roomMemberInfo, Integer confirmType, String leftText, Integer cancelType, String rightText, String member, final Function1<? super Boolean, Unit> callBack);

    public void trackEvent(String eventId);
    public boolean isEventActive();

    public void refreshEvents();
    public void resetEvents();
    public List<RoomModule> getEventList();
    public void clearEvents();
    public void removeEvent(String extraActionId);
    public boolean hasPendingEvent();
    public boolean isEventEnabled();

    /** 心情 */
    public void setMoodInfo(CreatRoomMoodInfo gift);
    public void sendMoodEvent(String mood);

    /**
     * Returns a GiftSender, which callers use for sending instead of holding one of their own.
     */
    public GiftSender getEventCenter();
}
