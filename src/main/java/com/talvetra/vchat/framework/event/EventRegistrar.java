/*
 * Lets an object subscribe itself to the default EventBus. register and unregister check
 * isRegister first, so repeated or unmatched calls do nothing.
 */
package com.talvetra.vchat.framework.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.eventbus.EventBus;

public abstract class EventRegistrar {

    public static ChangeQuickRedirect changeQuickRedirect;

    public void register() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25084, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!isRegister()) {
            // EventBus refuses to register a class that has no @Subscribe method; EventSubscriber
            // supplies one.
            EventBus.getDefault().register(this);
        }
    }

    public boolean isRegister() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25085, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Asks the bus directly, so the answer reflects registrations made anywhere.
        return EventBus.getDefault().isRegistered(this);
    }

    public void unregister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25086, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isRegister()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
