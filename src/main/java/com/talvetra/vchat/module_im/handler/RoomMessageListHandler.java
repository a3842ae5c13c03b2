/*
 * Hands a message's room message list to the room UI dispatcher, always on the main thread.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;

import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 房间消息处理
 */
public class RoomMessageListHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final RoomMessageListHandler INSTANCE = new RoomMessageListHandler();

    public static RoomMessageListHandler getInstance() {
        return INSTANCE;
    }

    private RoomMessageListHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37479, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }
        // On the main thread the list is dispatched at once. From any other thread it is posted
        // through ThreadPool and runs after handle returns. Both paths pass false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            RoomMessageDispatcher.dispatchMessageList(data.roomMessageList, false);
        } else {
            ThreadPool.INSTANCE.runOnMainThread(()->{
                showRoomMessages(data);
            });

        }
    }

    /**
     * Main-thread target of the posted lambda; it makes the same call as the direct branch.
     */
    private static void showRoomMessages(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 37480, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
                      return;
        }
        RoomMessageDispatcher.dispatchMessageList(data.roomMessageList, false);
    }

    @Override
    public int getType() {
        // Type code this handler answers to.
        return 10000;
    }
}
