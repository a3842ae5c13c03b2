/*
 * Reports login and registration events to DeviceInfo.reportSecurity, with one method per sign-in
 * channel. Each of the eight reporting methods sends either SecType.LOGIN or SecType.REGISTER, a
 * fixed label and true, so they differ only in the type and the label. Every method first consults
 * PatchProxy and skips its report when the call is reported supported. init does nothing.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.SecType;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.ObvaVioUploadService;

import kotlin.Metadata;

@Metadata
public final class ObvaVioUploadServiceImpl implements ObvaVioUploadService {
    /**
     * Shared static hook. It is null unless assigned elsewhere, and PatchProxy consults it on each
     * call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void reportWxLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62150, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The label strings are passed exactly as written. A new channel needs its own method with
        // the matching SecType and its own label text.
        DeviceInfo.INSTANCE.reportSecurity(SecType.LOGIN, "wx login", true);
    }

    @Override
    public void reportQqLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62151, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DeviceInfo.INSTANCE.reportSecurity(SecType.LOGIN, "qq login", true);
    }

    @Override
    public void reportPhoneLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62152, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DeviceInfo.INSTANCE.reportSecurity(SecType.LOGIN, "phone login", true);
    }

    @Override
    public void reportUniverseLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62153, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DeviceInfo.INSTANCE.reportSecurity(SecType.LOGIN, "universe login", true);
    }

    @Override
    public void reportWxRegister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62154, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Register reports use SecType.REGISTER. Pairing a register label with SecType.LOGIN would
        // file the event under the login category instead.
        DeviceInfo.INSTANCE.reportSecurity(SecType.REGISTER, "wx register", true);
    }

    @Override
    public void reportQqRegister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62155, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DeviceInfo.INSTANCE.reportSecurity(SecType.REGISTER, "qq register", true);
    }

    @Override
    public void reportPhoneRegister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62156, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DeviceInfo.INSTANCE.reportSecurity(SecType.REGISTER, "phone register", true);
    }

    @Override
    public void reportUniverseRegister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62157, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DeviceInfo.INSTANCE.reportSecurity(SecType.REGISTER, "universe register", true);
    }

    @Override
    public void init(Context context) {
    }
}
