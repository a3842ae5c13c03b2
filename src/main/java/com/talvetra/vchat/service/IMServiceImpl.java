/*
 * Clears IM session state when resetSession is called. The Photon IM manager and the top-session
 * helper are reset first, then the stored access token and IM server are blanked in the preference
 * cache.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.im.api.IMService;
import com.talvetra.vchat.module_im.cosmos.PhotonIMManager;
import com.talvetra.vchat.module_im.ImTopSessionHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class IMServiceImpl implements IMService {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @java.lang.Override()
    public void init(Context context) {
    }
    
    @java.lang.Override()
    public void resetSession() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62109, new Class[0], void.class).isSupported) {
            return;
        }
        // The managers are reset before the preferences are written. Both preference keys are
        // overwritten with empty strings rather than removed.
        PhotonIMManager.INSTANCE.reset();
        ImTopSessionHelper.INSTANCE.resetUserId();
        PreferenceCache.getInstance().put("sp_key_4_login_success_access_token", "");
        PreferenceCache.getInstance().put("sp_im_server", "");
    }
    
    public IMServiceImpl() {
        super();
    }
}
