/*
 * Answers this navigation by posting a RoomCloseEvent on the event bus, ignoring the context,
 * query map and callback, so subscribers to that event decide the outcome.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_room.eventcenter.event.RoomCloseEvent;

import java.util.HashMap;

import kotlin.Metadata;

/**
 * 跳转 房间问答变更事件
 */
@Metadata
public final class GotoRoomQandAChange implements BaseGotoNavigationHandler {

    @Override
    public void gotoAction(Context context, HashMap<String, String> queryMap, ResultCallback callback) {

        EventBusUtil.postEvent((BaseEvent) new RoomCloseEvent());
    }
}
