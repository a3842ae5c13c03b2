package com.talvetra.vchat.util;

import android.text.TextUtils;

import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

/**
 * Description : AccountUtil
 */

public enum AccountUtil {
    INSTANCE;

    public static ChangeQuickRedirect changeQuickRedirect;

    public boolean login() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62587, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Logged in only when both the cached login session and the user id are non-empty;
        // either missing, or null, counts as logged out.
        return !TextUtils.isEmpty((String) PreferenceCache.getInstance().get("sp_key_4_login_success_session", "")) && !TextUtils.isEmpty(AccountHelper.getSelfUserId());
    }

}
