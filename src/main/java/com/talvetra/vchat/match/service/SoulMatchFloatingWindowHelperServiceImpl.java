/*
 * Implements the floating-window service contract by forwarding each call to the
 * FloatingWindowHelper singleton. Showing calls start, hiding calls hideFloat, and adding or
 * removing a listener sets or clears the activity provider on the singleton. This instance keeps
 * no state of its own, so all window state lives in the singleton, and init is a no-op. Each
 * forwarding method first asks PatchProxy whether a redirect handles the call; if it does, the
 * method returns before touching the singleton.
 */
package com.talvetra.vchat.match.service;

import android.content.Context;

import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;
import com.talvetra.vchat.bb.common.service.SoulMatchFloatingWindowHelperService;
import com.talvetra.vchat.match.widget.FloatingWindowHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class SoulMatchFloatingWindowHelperServiceImpl implements SoulMatchFloatingWindowHelperService{

    /**
     * Static redirect hook read by every PatchProxy.proxy call in this class; while it lets the
     * proxy report a call as supported, the forwarding bodies are skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Ignores the context, so nothing in this class has to be called before the other methods.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void showFloatingWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28231, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FloatingWindowHelper.getInstance().start();
    }

    @Override
    public void addListener(ActivityProvider activityProvider) {
        if (PatchProxy.proxy(new Object[]{activityProvider}, this, changeQuickRedirect, false, 28235, new Class[]{ActivityProvider.class}, Void.TYPE).isSupported) {
            return;
        }
        FloatingWindowHelper.getInstance().setProvider(activityProvider);
    }

    @Override
    public void removeListener(ActivityProvider activityProvider) {
        if (PatchProxy.proxy(new Object[]{activityProvider}, this, changeQuickRedirect, false, 28236, new Class[]{ActivityProvider.class}, Void.TYPE).isSupported) {
            return;
        }
        FloatingWindowHelper.getInstance().clearProvider(activityProvider);
    }

    @Override
    public void hideFloatingWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28238, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FloatingWindowHelper.getInstance().hideFloat();
    }
}
