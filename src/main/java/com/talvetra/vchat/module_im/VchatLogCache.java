/*
 * Forwards local error logging and cache flushing to the vchatLogCacheDataHelperService held in
 * ServiceManager. Both methods read that static field on each call and do nothing when it is null.
 * Calls made before the service is set are therefore dropped, not queued.
 */
package com.talvetra.vchat.module_im;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.VchatLogCacheDataHelperService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class VchatLogCache {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final VchatLogCache instance = new VchatLogCache();

    private VchatLogCache() {}

    public final void saveLocalError(String tag, String content, VchatLocalErrorType vchatLocalErrorType) {
        // A Robust patch that claims the call replaces the whole body.
        if (PatchProxy.proxy(new Object[]{tag, content, vchatLocalErrorType}, this, changeQuickRedirect, false, 32378, new Class[]{String.class, String.class, VchatLocalErrorType.class}, Void.TYPE).isSupported) {
            return;
        }
        VchatLogCacheDataHelperService caches;
        VchatLogCacheDataHelperService vchatLogCacheDataHelperService = ServiceManager.vchatLogCacheDataHelperService;
        // The branch only copies the field into a local. Reading the field once means the null
        // check and the call below use the same reference, even if the field changes between them.
        if (vchatLogCacheDataHelperService != null) {
            caches = vchatLogCacheDataHelperService;
        } else {
            caches = null;
        }
        if (caches != null) {
            // How tag, content and type are stored is decided by the service. This class adds no
            // formatting or filtering.
            caches.cacheErrorLog(tag, content, vchatLocalErrorType);
        }
    }

    public final void flush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32379, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        VchatLogCacheDataHelperService caches;
        VchatLogCacheDataHelperService vchatLogCacheDataHelperService = ServiceManager.vchatLogCacheDataHelperService;
        if (vchatLogCacheDataHelperService != null) {
            caches = vchatLogCacheDataHelperService;
        } else {
            caches = null;
        }
        if (caches != null) {
            // This class keeps no buffer of its own. Anything waiting to be written lives in the
            // service, and flushing is delegated to it.
            caches.flushCache();
        }
    }
}
