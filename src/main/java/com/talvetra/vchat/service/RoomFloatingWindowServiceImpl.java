/*
 * A second window-control facade over RoomServiceRouter, used by the roomlink module. Its
 * visibility query reads the same router state as RoomFloatingWindowHelperServiceImpl.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.roomlink.router.RoomFloatingWindowService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class RoomFloatingWindowServiceImpl implements RoomFloatingWindowService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void showWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62199, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // showWindow calls releaseFloatingWindow on the router, and that router method alone
        // determines what becomes visible.
        RoomServiceRouter.releaseFloatingWindow();
    }

    @Override
    public void hideWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62200, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // hideWindow calls RoomServiceRouter.showFloatingWindow, the same router call that
        // RoomFloatingWindowHelperServiceImpl.showFloatingWindow makes.
        RoomServiceRouter.showFloatingWindow();
    }

    @Override
    public boolean isWindowShowing() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62201, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // There is no local state; the answer comes from the router on each call.
        return RoomServiceRouter.isFloatingWindowShowing();
    }

    @Override
    public void init(Context context) {
    }
}
