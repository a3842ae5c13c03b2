/*
 * Handles its navigation action by posting a RoomTimeoutEvent through the app's event bus instead
 * of opening a page; context, params and callback are not read.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_room.eventcenter.event.RoomTimeoutEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata
public final class GotoRoomAtmosphereChange implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        // A patch reported as supported by Robust runs instead of posting the event.
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58953, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // A new event, built without arguments, is posted on every call, so nothing from params
        // reaches subscribers.
        EventBusUtil.postEvent(new RoomTimeoutEvent());
    }
}
