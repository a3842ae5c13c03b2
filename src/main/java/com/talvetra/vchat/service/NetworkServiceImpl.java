/*
 * On a host switch, it removes the push alias and marks the Retrofit factory's user id and session
 * as stale. The hostSwitch value itself only feeds the alias call, and the whole body is skipped
 * when PatchProxy reports the call supported.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.galravan.photon.push.PhotonPushManager;
import com.talvetra.module_net.RetrofitFactory;
import com.talvetra.vchat.bb.common.service.NetworkService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class NetworkServiceImpl implements NetworkService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void updateNetworkHost(String hostSwitch) {
        if (PatchProxy.proxy(new Object[]{hostSwitch}, this, changeQuickRedirect, false, 62159, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null hostSwitch becomes the empty string, so unAlias never receives null from this
        // method.
        String str;
        if (hostSwitch != null) {
            str = hostSwitch;
        } else {
            str = "";
        }
        PhotonPushManager.getInstance().unAlias(str);
        RetrofitFactory.getInstance().setUserIdStale(true);
        RetrofitFactory.getInstance().setSessionStale(true);
    }

    @Override
    public void init(Context context) {
    }
}
