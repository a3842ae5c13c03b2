/*
 * Read access to the current room: its id, the previous room's id, tag id, mute state, background
 * and two layout flags, plus closing the room.
 */
package com.talvetra.vchat.bb.common.service;

import android.graphics.drawable.GradientDrawable;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by RoomInfoServiceImpl.
 */
public interface RoomInfoService extends IProvider {

    String getRoomTagId();

    boolean isRoomMuted();

    String getCurrentRoomId();

    String getPreviousRoomId();

    GradientDrawable getRoomBackground();

    void closeRoomAndClearState();

    boolean isAccompanyPlay();

    boolean isAccompanyAllPkLayout();
}
