/*
 * Unregisters the device from PhotonPushManager when unregisterPush is called, unless PatchProxy
 * reports the call supported. init is empty.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.galravan.photon.push.PhotonPushManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.push.PushSDKService;

import kotlin.Metadata;

@Metadata
public final class PushServiceImpl implements PushSDKService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void unregisterPush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62167, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The manager instance is fetched on each call; this class caches nothing.
        PhotonPushManager.getInstance().unRegister();
    }

    @Override
    public void init(Context context) {
    }
}
