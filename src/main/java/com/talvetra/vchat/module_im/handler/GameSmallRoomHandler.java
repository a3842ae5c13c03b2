/*
 * Hands each game small-room message to GameInviteMessageHandler, always on the main thread. A
 * call made on the main thread is handled at once; any other caller's message is re-posted through
 * ThreadPool.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;

import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.gamesmallroom.GameInviteMessageHandler;

/**
 * 游戏小房间消息
 */
public class GameSmallRoomHandler implements MessageHandler {
    private GameSmallRoomHandler() {
    }

    private static final GameSmallRoomHandler INSTANCE = new GameSmallRoomHandler();

    public static GameSmallRoomHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // The Looper comparison keeps main-thread calls synchronous, so they are handled before
        // handle returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            GameInviteMessageHandler.INSTANCE.handleGameMessage(message);
        } else {
            ThreadPool.INSTANCE.runOnMainThread(() -> handleOnMainThread(message));
        }
    }

    /**
     * Used only for the re-posted case, and does exactly what the direct branch does.
     */
    private static void handleOnMainThread(VchatMessage message) {
        GameInviteMessageHandler.INSTANCE.handleGameMessage(message);
    }

    @Override
    public int getType() {
        return 230;
    }
}
