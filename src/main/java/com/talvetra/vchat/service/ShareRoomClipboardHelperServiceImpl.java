/*
 * Maps clipboard-share calls onto room activity hooks in RoomServiceRouter. The shown query checks
 * the activity, while show and hide forward the activity as created or destroyed.
 */
package com.talvetra.vchat.service;

import android.app.Activity;
import android.content.Context;

import com.talvetra.vchat.bb.common.service.ShareRoomClipboardHelperService;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class ShareRoomClipboardHelperServiceImpl implements ShareRoomClipboardHelperService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Boolean isShareClipboardShown(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 62223, new Class[]{Activity.class}, Boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // The router's primitive result is boxed here. The PatchProxy branch above casts its
        // result to Boolean directly.
        return Boolean.valueOf(RoomServiceRouter.checkRoomActivity(activity));
    }

    @Override
    public void showShareClipboard(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 62224, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Show and hide reach the router as onRoomActivityCreated and onRoomActivityDestroyed, so
        // they pair up like lifecycle events for a single activity.
        RoomServiceRouter.onRoomActivityCreated(activity);
    }

    @Override
    public void hideShareClipboard(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 62225, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomServiceRouter.onRoomActivityDestroyed(activity);
    }

    @Override
    public void init(Context context) {
    }
}
