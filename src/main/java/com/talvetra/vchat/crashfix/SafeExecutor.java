/*
 * Executor decorator that passes commands on to a delegate, wrapping in SafeRunnable only those
 * whose class name marks them as TelephonyManager lambdas. A null command or a null delegate means
 * the command is dropped without running.
 */
package com.talvetra.vchat.crashfix;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Executor;

public class SafeExecutor implements Executor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Executor delegate;

    public SafeExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override // java.util.concurrent.Executor
    public void execute(Runnable command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 21305, new Class[]{Runnable.class}, Void.TYPE).isSupported || command == null) {
            return;
        }
        // TelephonyManager lambdas are wrapped so that a NullPointerException they throw is swallowed.
        if (command.getClass().getName().startsWith("android.telephony.-$$Lambda$TelephonyManager$")) {
            Executor executor = this.delegate;
            if (executor != null) {
                executor.execute(new SafeRunnable(command));
                return;
            }
            return;
        }
        // Every other command reaches the delegate unchanged, so its exceptions propagate as they
        // would without the wrapper.
        Executor executor2 = this.delegate;
        if (executor2 != null) {
            executor2.execute(command);
        }
    }
}
