/*
 * Hands game-invite messages to GameInviteMessageHandler on the main thread. When the message
 * carries an invite result, a TextFlagEvent with that invite id and false is posted before the
 * message is handed over. Calls made on the main thread run at once; calls from any other thread
 * are re-posted to the main thread through ThreadPool.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;

import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.TextFlagEvent;
import com.talvetra.vchat.module_im.gamesmallroom.GameInviteMessageHandler;

public class GameInviteHandler implements MessageHandler {
    private GameInviteHandler() {
    }

    private static final GameInviteHandler INSTANCE = new GameInviteHandler();

    public static GameInviteHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // Comparing the current Looper with the main Looper tells whether the caller is already on
        // the main thread, which avoids a needless re-post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (message.getVchatGameInviteResultMessage() != null) {
                EventBusUtil.postEvent(new TextFlagEvent(message.getVchatGameInviteResultMessage().getInviteId(), false));
            }
            GameInviteMessageHandler.INSTANCE.handleGameMessage(message);
        } else {
            // This branch does the same steps as the one above, through handleOnMainThread, so any
            // change must be made in both places.
            ThreadPool.INSTANCE.runOnMainThread(() -> handleOnMainThread(message));
        }
    }

    /**
     * Holds the main-thread steps for the re-posted case: the TextFlagEvent goes out first, then
     * the message is handed to GameInviteMessageHandler.
     */
    private static void handleOnMainThread(VchatMessage message) {
        if (message.getVchatGameInviteResultMessage() != null) {
            EventBusUtil.postEvent(new TextFlagEvent(message.getVchatGameInviteResultMessage().getInviteId(), false));
        }
        GameInviteMessageHandler.INSTANCE.handleGameMessage(message);
    }

    @Override
    public int getType() {
        return 227;
    }
}
