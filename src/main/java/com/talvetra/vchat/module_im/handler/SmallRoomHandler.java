/*
 * Passes type-222 room messages to RoomEventHandler on the main thread, calling it directly when
 * already there and otherwise posting dispatchSmallRoom through ThreadPool.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;

import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.smallroom.RoomEventHandler;

public class SmallRoomHandler implements MessageHandler {

    private static final SmallRoomHandler INSTANCE = new SmallRoomHandler();

    private SmallRoomHandler() {

    }

    public static SmallRoomHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // 在主线程处理房间消息
        if (Looper.myLooper() == Looper.getMainLooper()) {
            RoomEventHandler.INSTANCE.handleMessage(message);
        } else {
            // From a background thread, handle returns at once and the room handler runs later on
            // the main thread with the captured message.
            ThreadPool.INSTANCE.runOnMainThread(() -> dispatchSmallRoom(message));
        }
    }

    private static void dispatchSmallRoom(VchatMessage message) {
        RoomEventHandler.INSTANCE.handleMessage(message);
    }


    @Override
    public int getType() {
        return 222;
    }
}
