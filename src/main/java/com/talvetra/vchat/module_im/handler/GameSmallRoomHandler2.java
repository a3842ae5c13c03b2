/*
 * Forwards type-229 messages to GameInviteMessageHandler on the main thread. It calls the handler
 * directly when already on the main looper and otherwise schedules handleOnMain through
 * ThreadPool. Unlike the type-228 handler, it posts no event first.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;

import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.gamesmallroom.GameInviteMessageHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GameSmallRoomHandler2 implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final GameSmallRoomHandler2 INSTANCE = new GameSmallRoomHandler2();

    private GameSmallRoomHandler2() {
    }

    public static GameSmallRoomHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37464, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // Comparing loopers tells whether the caller is on the main thread; off it, the message is
        // handed to ThreadPool.runOnMainThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            GameInviteMessageHandler.INSTANCE.handleGameMessage(message);
        } else {
            ThreadPool.INSTANCE.runOnMainThread(() -> {
                handleOnMain(message);
            });
        }
    }

    private static void handleOnMain(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, (Object) null, changeQuickRedirect, true, 37465, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        GameInviteMessageHandler.INSTANCE.handleGameMessage(message);
    }

    @Override
    public int getType() {
        // Message type code this handler reports through MessageHandler.
        return 229;
    }
}
