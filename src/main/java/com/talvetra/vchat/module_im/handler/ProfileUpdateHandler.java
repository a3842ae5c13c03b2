/*
 * Wraps the message's update-profile payload in a ProfileEvent and posts it through EventBusUtil,
 * so subscribers receive the new profile data directly.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.ProfileEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ProfileUpdateHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final ProfileUpdateHandler INSTANCE = new ProfileUpdateHandler();

    private ProfileUpdateHandler() {
    }

    public static ProfileUpdateHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37511,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // The event is posted for every handled message, carrying whatever getUpdateProfile
        // returns. No check runs on that value first.
        EventBusUtil.postEvent(new ProfileEvent(message.getUpdateProfile()));
    }

    @Override
    public int getType() {
        return 151;
    }
}
