/*
 * Handles messages of type 228 on the main thread. When the message carries a game-invite result,
 * it posts a TextFlagEvent with that invite id and flag true, then passes the message to
 * GameInviteMessageHandler. handle runs both steps inline when already on the main looper.
 * Otherwise it schedules handleOnMain, which repeats them, through ThreadPool.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;

import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.TextFlagEvent;
import com.talvetra.vchat.module_im.gamesmallroom.GameInviteMessageHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GameInviteResultHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final GameInviteResultHandler INSTANCE = new GameInviteResultHandler();

    private GameInviteResultHandler() {
    }

    public static GameInviteResultHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37466, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // On the main looper the work runs inline; from any other thread it is handed to
        // ThreadPool.runOnMainThread, and in both branches the event is posted before
        // GameInviteMessageHandler runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (message.getVchatGameInviteResultMessage() != null) {
                EventBusUtil.postEvent(new TextFlagEvent(message.getVchatGameInviteResultMessage().getInviteId(), true));
            }
            GameInviteMessageHandler.INSTANCE.handleGameMessage(message);
        } else {
            ThreadPool.INSTANCE.runOnMainThread(() -> {
                handleOnMain(message);
            });
        }
    }

    private static void handleOnMain(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, (Object) null, changeQuickRedirect, true, 37467, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (message.getVchatGameInviteResultMessage() != null) {
            EventBusUtil.postEvent(new TextFlagEvent(message.getVchatGameInviteResultMessage().getInviteId(), true));
        }
        GameInviteMessageHandler.INSTANCE.handleGameMessage(message);
    }

    @Override
    public int getType() {
        // Message type code this handler reports through MessageHandler.
        return 228;
    }
}
