/*
 * Forwards onCallback to an inner AppConfigCallback that can be replaced or cleared after the
 * wrapper has been handed out. When the inner callback is null, onCallback does nothing.
 */
package com.talvetra.vchat.bb.common.appconfigv2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class AppConfigCallbackWrapper implements AppConfigCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AppConfigCallback callback;

    public AppConfigCallbackWrapper(AppConfigCallback appConfigCallback) {
        this.callback = appConfigCallback;
    }

    /**
     * Passing null detaches the target, so later onCallback calls are dropped instead of failing.
     */
    public final void setCallback(AppConfigCallback appConfigCallback) {
        this.callback = appConfigCallback;
    }

    @Override // com.talvetra.vchat.bb.common.appconfigv2.AppConfigCallback
    public void onCallback(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15374, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Reading the field once keeps the null check and the call on the same object, even if
        // setCallback runs in between.
        AppConfigCallback appConfigCallback = this.callback;
        if (appConfigCallback != null) {
            appConfigCallback.onCallback(z);
        }
    }
}
