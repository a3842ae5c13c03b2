/*
 * Handles type-221 invite messages on the main thread. It posts a TextValueEvent with the invite
 * id, then passes the message to RoomEventHandler. The work runs inline when the caller is already
 * on the main looper, and otherwise the same two steps are scheduled through ThreadPool.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;

import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.TextValueEvent;
import com.talvetra.vchat.module_im.smallroom.RoomEventHandler;

public class InviteHandler implements MessageHandler {

    private static final InviteHandler INSTANCE = new InviteHandler();

    private InviteHandler() {

    }

    public static InviteHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // 在主线程处理邀请
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBusUtil.postEvent(new TextValueEvent(message.getInviteId()));
            RoomEventHandler.INSTANCE.handleMessage(message);
        } else {
            // From a background thread, handle returns before either step runs; the lambda
            // captures the message and dispatchInvite processes it later on the main thread.
            ThreadPool.INSTANCE.runOnMainThread(() -> dispatchInvite(message));
        }
    }


    private static void dispatchInvite(VchatMessage message) {
        EventBusUtil.postEvent(new TextValueEvent(message.getInviteId()));
        RoomEventHandler.INSTANCE.handleMessage(message);
    }

    @Override
    public int getType() {
        return 221;
    }
}
