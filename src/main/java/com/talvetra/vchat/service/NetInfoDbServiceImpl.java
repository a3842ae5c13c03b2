/*
 * Persists a network-info entity. It converts NetInfoEntity2 into a NetInfoRecord through a Gson
 * round trip, then passes the record to NetInfoDbHelper for storage, unless PatchProxy reports the
 * call supported.
 */
package com.talvetra.vchat.service;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.module_net.netutil.NetInfoEntity2;
import com.talvetra.module_net.service.NetInfoDbService;
import com.talvetra.vchat.im.NetInfoDbHelper;
import com.talvetra.vchat.netinfo.NetInfoRecord;
import com.talvetra.vchat.util.GsonProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class NetInfoDbServiceImpl implements NetInfoDbService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void saveNetInfo(NetInfoEntity2 info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 62158, new Class[]{NetInfoEntity2.class}, Void.TYPE).isSupported) {
            return;
        }
        if (info == null) {
            return;
        }
        // Serializing and then parsing copies the fields whose JSON names match between the two
        // types. Fields that NetInfoRecord lacks are dropped.
        String json = GsonProvider.INSTANCE.getGsonWrapped().toJson((Object) info);
        // An empty JSON string ends the call without touching the database. A null info already
        // returned above.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        NetInfoRecord infoRecord = (NetInfoRecord) GsonProvider.INSTANCE.getGsonWrapped().fromJson(json, NetInfoRecord.class);
        NetInfoDbHelper.INSTANCE.saveNetInfo(infoRecord);
    }

    @Override
    public void init(Context context) {
    }
}
