/*
 * Forwards soul-match messages to the match service on the main thread. Subclasses only add their
 * type code through getType, which this class leaves unimplemented.
 */
package com.talvetra.vchat.module_im.handler;

import android.os.Looper;

import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.service.ServiceManager;

public abstract class AbstractSoulMatchHandler implements MessageHandler {

    @Override
    public void handle(VchatMessage message) {
        // On the main thread the service is called directly. From any other thread the call is
        // posted with runOnMainThread, so handleMatchMessage runs on the main thread either way.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (ServiceManager.imSoulMatchService != null) {
                ServiceManager.imSoulMatchService.handleMatchMessage(message);
            }
        } else {
            ThreadPool.INSTANCE.runOnMainThread(() -> notifySoulMatch(message));
        }
    }

    private static void notifySoulMatch(VchatMessage message) {
        // The field is read again when the posted task runs, so a service cleared in the meantime
        // is skipped.
        if (ServiceManager.imSoulMatchService != null) {
            ServiceManager.imSoulMatchService.handleMatchMessage(message);
        }
    }
}
