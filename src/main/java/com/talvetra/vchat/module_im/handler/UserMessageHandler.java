/*
 * For a message carrying a user id, records that id with the message's send time in SpamUserStore,
 * then posts a TokenEvent and a SignalEvent.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.event.TokenEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.SignalEvent;
import com.talvetra.vchat.module_im.group.SpamUserStore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 用户消息处理
 */
public class UserMessageHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final UserMessageHandler INSTANCE = new UserMessageHandler();

    public static UserMessageHandler getInstance() {
        return INSTANCE;
    }

    private UserMessageHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37482, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
                  return;
        }

        // A null or empty user id leaves the store untouched and posts no events.
        if (!TextUtils.isEmpty(data.getUserid())) {
            SpamUserStore.INSTANCE.putSpamUser(data.getUserid(),data.getMessageSendTime());
            // The TokenEvent carries getToUserId, not the user id just recorded. The store call is
            // made before either event is posted.
            EventBusUtil.postEvent(new TokenEvent(data.getToUserId()));
            EventBusUtil.postEvent(new SignalEvent());
        }
    }

    @Override
    public int getType() {
        return 110;
    }
}
