/*
 * Exposes the room floating window through RoomServiceRouter with show, hide and a visibility
 * query. Each of the three sits behind a PatchProxy check.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.bb.common.service.RoomFloatingWindowHelperService;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class RoomFloatingWindowHelperServiceImpl implements RoomFloatingWindowHelperService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void showFloatingWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62196, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This is a direct pass-through. Any state about the window lives in RoomServiceRouter,
        // not in this class.
        RoomServiceRouter.showFloatingWindow();
    }

    @Override
    public void hideFloatingWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62197, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hiding is done through RoomServiceRouter.restoreFloatingWindow, so hiding behaves
        // however that router method behaves.
        RoomServiceRouter.restoreFloatingWindow();
    }

    @Override
    public boolean isFloatingWindowShowing() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62198, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Reads the live state from the router on each call, so the result reflects changes made
        // through either window service class.
        return RoomServiceRouter.isFloatingWindowShowing();
    }

    @Override
    public void init(Context context) {
    }
}
