/*
 * Wraps the message's profile-update payload in a ProfileEvent and posts it, with no checks.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.ProfileEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 修改用户资料
 */
public class HatUpdateProfileHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final HatUpdateProfileHandler INSTANCE = new HatUpdateProfileHandler();

    public static HatUpdateProfileHandler getInstance() {
        return INSTANCE;
    }

    private HatUpdateProfileHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37484, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }
        // Whatever getHatUpdateProfile returns, including null, is wrapped and posted.
        EventBusUtil.postEvent(new ProfileEvent(data.getHatUpdateProfile()));
    }

    @Override
    public int getType() {
        return 10002;
    }

}
