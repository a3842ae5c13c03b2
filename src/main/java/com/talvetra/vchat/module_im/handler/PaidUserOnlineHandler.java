/*
 * Handles type-108 messages that carry a paid-user-online notice. It stores the notice and the
 * current time in static fields of GiftUserOnlineTipsView, then posts a PaidUserOnlineEvent with
 * the same notice. Messages without the notice are ignored.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.PaidUserOnlineEvent;
import com.talvetra.vchat.bb.common.widget.GiftUserOnlineTipsView;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PaidUserOnlineHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final PaidUserOnlineHandler INSTANCE = new PaidUserOnlineHandler();

    private PaidUserOnlineHandler() {
    }

    public static PaidUserOnlineHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37468, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // The static fields are written on the calling thread without any switch to the main
        // thread, and a later notice overwrites the earlier one.
        if (message.paidUserOnlineNotify != null) {
            GiftUserOnlineTipsView.notifyData = message.paidUserOnlineNotify;
            // Wall-clock milliseconds at receipt, written before the event is posted, so code
            // handling the event reads the new notice and time.
            GiftUserOnlineTipsView.lastShowTime = System.currentTimeMillis();
            EventBusUtil.postEvent(new PaidUserOnlineEvent(message.paidUserOnlineNotify));
        }
    }

    @Override
    public int getType() {
        return 108;
    }
}
