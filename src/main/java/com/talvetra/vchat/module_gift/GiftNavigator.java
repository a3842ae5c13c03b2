/*
 * Opens a help page by id through the helper service registered on ServiceManager; when none is
 * registered, the call does nothing.
 */
package com.talvetra.vchat.module_gift;

import android.content.Context;

import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GiftNavigator {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static void gotoHelper(Context context, String helpId) {
        if (PatchProxy.proxy(new Object[]{context,helpId}, null, changeQuickRedirect, true, 31119, new Class[]{Context.class,String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (ServiceManager.gotoHelperService != null) {
            ServiceManager.gotoHelperService.gotoPage(context, helpId);
        }
    }
}
