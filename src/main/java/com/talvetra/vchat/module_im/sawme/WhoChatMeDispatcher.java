package com.talvetra.vchat.module_im.sawme;

import com.talvetra.vchat.module_im.entity.VchatMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the newest "who chatted with me" notice (type 307) as its row of the message list, the
 * same way the visitor notices are kept.
 */
public final class WhoChatMeDispatcher {

    public static final String NOTIFY_ID = "who_chat_me";
    /**
     * A thread of its own keeps these saves in order apart from the visitor queue. The notify ids
     * differ, so the two rows never mix.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private WhoChatMeDispatcher() {
    }

    public static void enqueue(VchatMessage message) {
        WORKER.execute(() -> VisitorMessageDispatcher.save(NOTIFY_ID, message));
    }
}
