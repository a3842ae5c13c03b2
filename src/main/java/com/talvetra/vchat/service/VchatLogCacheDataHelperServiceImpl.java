/*
 * Caches local error logs and flushes them through RoomServiceRouter. cacheErrorLog hands one
 * entry to the router's cache, and flushCache calls the router's flushLogs. Both are skipped when
 * PatchProxy reports the call supported.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.service.VchatLogCacheDataHelperService;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class VchatLogCacheDataHelperServiceImpl implements VchatLogCacheDataHelperService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void cacheErrorLog(String errorTag, String message, VchatLocalErrorType vchatLocalErrorType) {
        if (PatchProxy.proxy(new Object[]{errorTag, message, vchatLocalErrorType}, this, changeQuickRedirect, false, 62291, new Class[]{String.class, String.class, VchatLocalErrorType.class}, Void.TYPE).isSupported) {
            return;
        }
        // All three arguments are forwarded as given; this class keeps no buffer of its own.
        RoomServiceRouter.cacheLocalError(errorTag, message, vchatLocalErrorType);
    }

    @Override
    public void flushCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62292, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Entries cached before this call are handled by RoomServiceRouter.flushLogs. Ordering
        // caching before flushing is left to the caller.
        RoomServiceRouter.flushLogs();
    }

    @Override
    public void init(Context context) {
    }
}
