/*
 * Gives a read-only view of the current room held by the RoomStateManager singleton, plus one
 * teardown call. Each getter reads a field or method of RoomStateManager.getInstance() at call
 * time, so its values follow whatever the manager currently holds. closeRoomAndClearState resets
 * the router's room data and then discards the manager instance. Every method first passes through
 * PatchProxy and returns its result when the call is reported supported.
 */
package com.talvetra.vchat.service;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.talvetra.vchat.bb.common.service.RoomInfoService;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class RoomInfoServiceImpl implements RoomInfoService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getRoomTagId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62206, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Fields are read directly, with no default applied, so a missing value reaches the caller
        // exactly as the manager holds it.
        return RoomStateManager.getInstance().tagId;
    }

    @Override
    public boolean isRoomMuted() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62207, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // flag is true while the room sound is muted (RoomFunctionHandler.toggleMuteAll).
        return RoomStateManager.getInstance().flag;
    }

    @Override
    public String getCurrentRoomId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62208, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return RoomStateManager.getInstance().roomId;
    }

    @Override
    public String getPreviousRoomId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62209, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return RoomStateManager.getInstance().previousRoomId;
    }

    @Override
    public GradientDrawable getRoomBackground() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62212, new Class[0], GradientDrawable.class);
        if (proxy.isSupported) {
            return (GradientDrawable) proxy.result;
        }
        // The drawable field's reference is returned as is, so a caller that changes it changes
        // the object the manager holds.
        return RoomStateManager.getInstance().backgroundDrawable;
    }

    @Override
    public void closeRoomAndClearState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62213, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Router data is reset before the state manager instance is cleared. Getters called after
        // this read from whatever RoomStateManager.getInstance() returns next.
        RoomServiceRouter.resetRoomData();
        RoomStateManager.clearInstance();
    }

    @Override
    public boolean isAccompanyPlay() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62214, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Unlike the getters above, these two call methods on the manager instead of reading
        // fields, so any computation happens inside RoomStateManager.
        return RoomStateManager.getInstance().isAccompanyPlay();
    }

    @Override
    public boolean isAccompanyAllPkLayout() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62215, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return RoomStateManager.getInstance().isAccompanyAllPkLayout();
    }


    @Override
    public void init(Context context) {

    }
}
