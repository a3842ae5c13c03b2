/*
 * Turns notifications from Lua into app events: nativeNotification reads an event name and a
 * nested params map, matches the name against four static strings, and posts the matching event
 * through EventBusUtil. Values that are missing or not strings fall back to empty strings. The
 * globals reference is kept only until release, which also cancels TaskManager work keyed by this
 * object's hashCode.
 */
package com.talvetra.vchat.mln.lua.bridge;

import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;
import com.talvetra.mls.TaskManager;
import com.talvetra.vchat.app.common.event.AnswerResultNotificationEvent;
import com.talvetra.vchat.app.common.event.CloseEvent;
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent;
import com.talvetra.vchat.app.common.event.StringEvent03;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.gift.v2.GiftPanelState;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

@LuaClass(
        name = "Notification",
        gcByLua = false
)
public class UDNotification {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected Globals globals;

    /**
     * Event names compared with the event entry; they are mutable statics, so reassigning one
     * changes which string triggers its branch.
     */
    public static String finishNotification = "lua.finish.notification";
    public static String answerNotification = "lua.answer.notification";
    public static String roomSubscribeCloseNotification = "lua.room_subscribe_close.notification";
    public static String sendGiftNotification = "lua.relation.sendGift.notification";

    public UDNotification(Globals globals, LuaValue[] initParams) {
        this.globals = globals;
    }


    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30110, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The key is the boxed hashCode, so only work submitted under this same key is cancelled.
        TaskManager.getInstance().cancel(Integer.valueOf(hashCode()));
        globals = null;
    }

    @LuaBridge
    public void nativeNotification(Map<String, Object> params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 30112, new Class[]{Map.class}, Void.TYPE).isSupported) {
            return;
        }

        // A null params map gives a null event, which matches no branch, so only the log line
        // runs.
        String event = params == null ? null : (String) params.get("event");
        // The nested params entry is cast to HashMap; every branch null-checks it before reading
        // from it.
        HashMap notifyParams = params == null ? null : (HashMap) params.get("params");

        if (answerNotification.equals(event)) {
            String type = "";
            String examid = "";
            // Only a String value is taken; for example, a numeric type leaves type as the empty
            // string.
            if (notifyParams != null && notifyParams.get("type") != null && notifyParams.get("type") instanceof String) {
                type = (String) notifyParams.get("type");
            }

            if (notifyParams != null && notifyParams.get("examid") != null && notifyParams.get("examid") instanceof String) {
                examid = (String) notifyParams.get("examid");
            }

            EventBusUtil.postEvent(new AnswerResultNotificationEvent(type, examid));

        } else if (roomSubscribeCloseNotification.equals(event)) {
            String roomId = "";
            if (notifyParams != null && notifyParams.get("roomId") != null && notifyParams.get("roomId") instanceof String) {
                roomId = (String) notifyParams.get("roomId");
            }
            EventBusUtil.postEvent(new StringEvent03(roomId));

        } else if (sendGiftNotification.equals(event)) {
            String userId = "";
            if (notifyParams != null && notifyParams.get("userId") != null && notifyParams.get("userId") instanceof String) {
                userId = (String) notifyParams.get("userId");
            }

            // An empty or missing userId falls back to the current room member's userid from
            // GiftPanelState when one is set; otherwise the empty string is posted.
            if(TextFormatUtils.isNullOrEmpty(userId) && GiftPanelState.INSTANCE.getRoomMember()!=null){
                userId = GiftPanelState.INSTANCE.getRoomMember().userid;
            }


            EventBusUtil.postEvent(new RelationsShowGiftPanelEvent(userId, null));

        } else if (finishNotification.equals(event)) {
            // The finish event carries no data from params.
            EventBusUtil.postEvent(new CloseEvent());
        }

        // Logged on every call, matched or not, with the whole params map.
        VLog.error("nativeNotification params" + params);
    }


}
