/*
 * Starts MDevice with the given context and string, and passes a callback whose completion and
 * error handlers are both empty. The MMUID result or error that MDevice reports is therefore
 * dropped here.
 */
package com.talvetra.vchat.app.common;

import android.content.Context;

import com.talvetra.hdata.android.MDevice;
import com.talvetra.obvavio.tools.MmuidCallBack;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DeviceInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns at once when a patch handles the call; otherwise this is the only place that starts
     * MDevice.
     */
    public static void init(Context context, String str) {
        if (PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 14530, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        MDevice.init(context, str, new MmuidCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMMUIDGetComplete(String str2) {
            }

            @Override
            public void onMMUIDGetError(Throwable th) {
            }
        });
    }
}
