/*
 * Singleton VLog listener that forwards each log call to android.util.Log. Every method first asks
 * Robust's PatchProxy whether a loaded patch handles the call and returns early if so. Only when
 * no patch claims it does the method write to the system log.
 */
package com.talvetra.vchat.robust;

import android.util.Log;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

/**
 * Log listener that writes to android.util.Log, replacing null messages with "".
 */
@Metadata
public final class AndroidLogPrinter implements VLog.LogListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The only instance; the constructor is private.
     */
    public static final AndroidLogPrinter INSTANCE = new AndroidLogPrinter();

    private AndroidLogPrinter() {
        super();
    }

    @Override
    public void info(String tag, String message) {
        // When a patch reports it handled the call, the method returns without logging.
        if(PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false, 59155, new Class[]{String.class, String.class}, Void.TYPE).isSupported){
            return;
        }

        // Substituting an empty string keeps a null message from reaching android.util.Log, which
        // rejects null messages.
        Log.d(tag, message == null ? "" : message);
    }

    @Override
    public void debug(String tag, String message) {
        if(PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false, 59156, new Class[]{String.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        Log.i(tag, message == null ? "" : message);
    }

    @Override
    public void warn(String tag, String message) {
        if(PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false, 59157, new Class[]{String.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        Log.w(tag, message == null ? "" : message);
    }

    @Override
    public void error(String tag, String message) {
        if(PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false, 59158, new Class[]{String.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        Log.e(tag, message == null ? "" : message);
    }

    @Override
    public void error(String tag, String message, Throwable t) {
        if(PatchProxy.proxy(new Object[]{tag, message, t}, this, changeQuickRedirect, false, 59159, new Class[]{String.class, String.class, Throwable.class}, Void.TYPE).isSupported){
            return;
        }
        // The Throwable is passed through so Log.e appends its stack trace after the message.
        Log.e(tag, message == null ? "" : message, t);
    }
}
