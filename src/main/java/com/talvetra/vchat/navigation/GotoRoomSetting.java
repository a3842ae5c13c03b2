/*
 * Answers this navigation by posting a RoomLinkEvent on the event bus, ignoring the context, query
 * map and callback, and leaving all handling to that event's subscribers.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_room.eventcenter.event.RoomLinkEvent;

import java.util.HashMap;

import kotlin.Metadata;

/**
 * 跳转房间设置 编辑房间设置
 */
@Metadata
public final class GotoRoomSetting implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> queryMap, ResultCallback callback) {
        EventBusUtil.postEvent((BaseEvent) new RoomLinkEvent());
    }
}
