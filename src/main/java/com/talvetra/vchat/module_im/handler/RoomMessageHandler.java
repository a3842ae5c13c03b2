/*
 * Dispatches the message's roomMessageList through RoomMessageDispatcher on the main thread. A
 * call made on the main thread dispatches at once. From any other thread, handle gives
 * postRoomMessages to ThreadPool's main-thread runner, which performs the same dispatch later.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;

import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 在主线程分发房间消息列表。
 */
public class RoomMessageHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final RoomMessageHandler INSTANCE = new RoomMessageHandler();

    private RoomMessageHandler() {
    }

    public static RoomMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37514,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // Comparing loopers lets a call already on the main thread dispatch synchronously, without
        // waiting behind other queued main-thread work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            RoomMessageDispatcher.dispatchMessageList(message.roomMessageList, true);
        } else {
            // The lambda captures the message object, so roomMessageList is read only when the
            // main thread runs the task.
            ThreadPool.INSTANCE.runOnMainThread(() -> postRoomMessages(message));
        }
    }

    private static void postRoomMessages(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 37515,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // This uses the same call and flag as the direct branch, so both paths dispatch
        // identically.
        RoomMessageDispatcher.dispatchMessageList(message.roomMessageList, true);
    }

    @Override
    public int getType() {
        return 10000;
    }
}
