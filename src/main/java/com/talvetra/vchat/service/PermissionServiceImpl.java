/*
 * Answers permission queries by delegating to PermissionUtils.hasPermissions. When PatchProxy
 * reports the call supported, its Boolean result is returned instead. init does nothing.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.bb.common.service.PermissionService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class PermissionServiceImpl implements PermissionService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean hasPermissions(Context context, String[] permissions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, permissions}, this, changeQuickRedirect, false, 62164, new Class[]{Context.class, String[].class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The context and the permission array pass through unchanged, so empty or null arrays
        // behave however PermissionUtils handles them.
        return PermissionUtils.hasPermissions(context, permissions);
    }

    @Override
    public void init(Context context) {
    }
}
