/*
 * Turns the JSON in the "prm" query entry into a RoomModeEditBean and posts it inside a
 * RoomModeEditEvent. A null map or an empty "prm" returns before any work. Any exception while
 * parsing or posting is caught and printed, so bad JSON posts no event and raises nothing to the
 * caller.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.entity.RoomModeEditBean;
import com.talvetra.vchat.module_room.eventcenter.event.RoomModeEditEvent;

import java.util.HashMap;

import kotlin.Metadata;

/**
 * 跳转房间设置的编房间设置事件
 */
@Metadata
public final class GotoRoomModeEditSetting implements BaseGotoNavigationHandler {

    @Override
    public void gotoAction(Context context, HashMap<String, String> queryMap, ResultCallback callback) {
        if (queryMap == null || TextFormatUtils.isNullOrEmpty(queryMap.get("prm"))) {
            return;
        }
        try {
            String url = queryMap.get("prm");
            RoomModeEditBean bean = GsonUtils.fromJson(url, RoomModeEditBean.class);
            EventBusUtil.postEvent((BaseEvent) new RoomModeEditEvent(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
