/*
 * Static helper that wraps an integer code in a CodeEvent and posts it on the default greenrobot
 * EventBus, where subscribers registered for CodeEvent receive it, unless a Robust patch handles
 * the call first.
 */
package com.talvetra.molive.impb.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ServerEventPoster extends EventBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void postEvent(int code) {
        if (PatchProxy.proxy(new Object[]{new Integer(code)}, null, changeQuickRedirect, true, 7973, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        de.greenrobot.event.EventBus.getDefault().post(new CodeEvent(code));
    }
}
