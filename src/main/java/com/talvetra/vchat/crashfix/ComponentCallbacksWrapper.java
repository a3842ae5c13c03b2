/*
 * Forwards configuration and low-memory notifications to a wrapped ComponentCallbacks, and does
 * nothing when none was given, as with the no-argument constructor. Only onLowMemory guards the
 * forwarded call. An Exception thrown there is printed and swallowed, while one from
 * onConfigurationChanged still reaches the caller.
 */
package com.talvetra.vchat.crashfix;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ComponentCallbacksWrapper implements ComponentCallbacks {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null; both callbacks check for null before forwarding.
     */
    private ComponentCallbacks callbacks;

    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 21288, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        ComponentCallbacks componentCallbacks = this.callbacks;
        if (componentCallbacks != null) {
            componentCallbacks.onConfigurationChanged(newConfig);
        }
    }

    @Override // android.content.ComponentCallbacks
    public void onLowMemory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21289, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ComponentCallbacks componentCallbacks = this.callbacks;
        if (componentCallbacks != null) {
            try {
                componentCallbacks.onLowMemory();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public ComponentCallbacksWrapper() {
    }

    public ComponentCallbacksWrapper(ComponentCallbacks callbacks2) {
        this.callbacks = callbacks2;
    }
}
