/*
 * Maps the SVGA player's tagged background tasks onto the app ThreadPool: tasks run asynchronously
 * under a caller-supplied tag, and cancelling by that tag disposes the tasks registered under it.
 */
package com.talvetra.vchat.svga;

import com.talvetra.svgaplayer.adapter.SVGAThreadAdapter;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SvgaThreadAdapter implements SVGAThreadAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void executeTaskByTag(Object o, Runnable runnable) {
        // Robust patch hook: if an installed patch supports this method, the body is skipped.
        if (PatchProxy.proxy(new Object[]{o, runnable}, this, changeQuickRedirect, false, 62422,
                new Class[]{Object.class, Runnable.class}, void.class).isSupported) {
            return;
        }
        // The null third argument leaves ThreadPool with nothing extra beyond the tag and
        // runnable.
        ThreadPool.INSTANCE.runAsyncWithTag(o, runnable, null);
    }

    @Override
    public void cancelTaskByTag(Object o) {
        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 62421, new Class[]{Object.class},
                void.class).isSupported) {
            return;
        }
        ThreadPool.INSTANCE.disposeByTag(o);
    }
}
