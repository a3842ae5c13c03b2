/*
 * Exposes two cache operations behind CacheMessageService: clearing the VchatMessageCache
 * singleton and releasing the DatabaseManager instance. Each operation first defers to a Robust
 * patch if one handles it, and init ignores its Context.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.database.DatabaseManager;
import com.talvetra.vchat.im.api.CacheMessageService;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class CacheMessageServiceImpl implements CacheMessageService {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @java.lang.Override()
    public void init(Context context) {
    }
    
    @java.lang.Override()
    public void clearMessageCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62043, new Class[0], void.class).isSupported) {
            return;
        }
        // Acts only on the VchatMessageCache singleton and does not touch DatabaseManager.
        VchatMessageCache.getInstance().clear();
    }
    
    @java.lang.Override()
    public void flushMessageCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62044, new Class[0], void.class).isSupported) {
            return;
        }
        // Nothing is written by this method. It only calls release on the instance from
        // DatabaseManager.Companion.
        DatabaseManager.Companion.getInstance().release();
    }
    
    public CacheMessageServiceImpl() {
        super();
    }
}
