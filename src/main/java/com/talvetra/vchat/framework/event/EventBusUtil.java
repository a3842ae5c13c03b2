/*
 * Static wrappers over greenrobot's default EventBus: one installs it with quiet settings and one
 * posts a BaseEvent to it.
 */
package com.talvetra.vchat.framework.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void initEventBus(boolean logEvent) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(logEvent ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 25087, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Subscriber exceptions and missing-subscriber posts are neither logged nor turned
            // into events. installDefaultEventBus throws if the default bus already exists, and
            // the catch then leaves that bus in place.
            EventBus.builder().logSubscriberExceptions(false).logNoSubscriberMessages(false).sendSubscriberExceptionEvent(false).installDefaultEventBus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postEvent(BaseEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, 25088, new Class[]{BaseEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Any exception from posting is swallowed, so callers cannot tell whether the post
            // failed.
            EventBus.getDefault().post(event);
        } catch (Exception e) {
        }
    }
}
