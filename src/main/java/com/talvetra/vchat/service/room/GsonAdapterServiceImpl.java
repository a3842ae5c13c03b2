/*
 * Room-module service that hands out the app's shared Gson instance, taken from GsonProvider's
 * wrapped accessor. init does nothing, so the instance can be requested right after construction.
 */
package com.talvetra.vchat.service.room;

import android.content.Context;

import com.google.gson.Gson;
import com.talvetra.vchat.module_room.service.GsonAdapterService;
import com.talvetra.vchat.util.GsonProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class GsonAdapterServiceImpl implements GsonAdapterService {

    public static ChangeQuickRedirect changeQuickRedirect;

    public GsonAdapterServiceImpl() {
    }

    @Override
    public Gson getGson() {
        // When a patch installed on changeQuickRedirect claims this call, the patch's Gson is
        // returned instead of the provider's.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62316, new Class[0], Gson.class);
        return patchProxyResult.isSupported ? (Gson) patchProxyResult.result : GsonProvider.INSTANCE.getGsonWrapped();
    }

    @Override
    public void init(Context context) {
    }

}
