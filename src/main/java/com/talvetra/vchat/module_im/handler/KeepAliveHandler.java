/*
 * Passes keep-alive ping-pong replies to the room's KeepAliveSender. When the message has an ID,
 * handle rewrites the body as JSON with messageId and handlerCallStartTime added. It then gives
 * the resulting string to the sender from RoomLanriTiaHelper, provided one exists.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.room.keepalive.KeepAliveSender;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class KeepAliveHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final KeepAliveHandler INSTANCE = new KeepAliveHandler();

    private KeepAliveHandler() {
    }

    public static KeepAliveHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37513,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // The time is taken before any JSON work, so the stamp marks when the handler was entered,
        // not when parsing finished.
        long handlerCallStartTime = System.currentTimeMillis();
        String keepAliveInfo = message.getBody();
        
        // 添加消息ID和处理开始时间
        if (!TextUtils.isEmpty(message.getMessageID())) {
            try {
                if (!TextUtils.isEmpty(keepAliveInfo)) {
                    // An existing JSON body keeps its own fields, but put overwrites any messageId
                    // or handlerCallStartTime key it already had.
                    JSONObject json = new JSONObject(keepAliveInfo);
                    json.put("messageId", message.getMessageID());
                    json.put("handlerCallStartTime", handlerCallStartTime);
                    keepAliveInfo = json.toString();
                } else {
                    // An empty body becomes a new object that holds only the two stamped keys.
                    JSONObject json = new JSONObject();
                    json.put("messageId", message.getMessageID());
                    json.put("handlerCallStartTime", handlerCallStartTime);
                    keepAliveInfo = json.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        KeepAliveSender keepAliveTask = RoomLanriTiaHelper.getInstance().getKeepAliveTask();
        // When no keep-alive task exists, the reply is dropped.
        if (keepAliveTask != null) {
            keepAliveTask.onPingPongReceived(keepAliveInfo);
        }
    }

    @Override
    public int getType() {
        return 101010;
    }
}
