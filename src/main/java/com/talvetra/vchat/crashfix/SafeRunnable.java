/*
 * Runs a delegate Runnable, printing and discarding any NullPointerException it throws, while
 * every other exception still propagates. A null delegate is caught the same way, because calling
 * run on it throws a NullPointerException.
 */
package com.talvetra.vchat.crashfix;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SafeRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Runnable delegate;

    public SafeRunnable(Runnable delegate) {
        this.delegate = delegate;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21306, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            this.delegate.run();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
