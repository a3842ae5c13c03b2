/*
 * Routes Lua engine logging to MDLog at the matching level (i, d, w, e) and does nothing unless
 * MLNUtils.debug is true. Each method runs String.format only when arguments are given. A message
 * with no args is therefore logged verbatim, and a '%' in it is never parsed. The Throwable
 * variant passes the exception on to MDLog.e, and printStackTrace logs the stack trace under the
 * key.
 */
package com.talvetra.vchat.mln.adapter;

import com.galravan.mdlog.MDLog;
import com.talvetra.mls.adapter.LogAdapter;
import com.talvetra.mls.utils.MLNUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 将MLN日志输出到MDLog
 *
 */
public class MlnLogAdapter implements LogAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void i(String key, String log, Object... args) {
        if (PatchProxy.proxy(new Object[]{key, log, args}, this, changeQuickRedirect, false, 29810, new Class[]{String.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Checked after the patch hook and before any formatting, so turning debug off also skips
        // the String.format work.
        if (!MLNUtils.debug) {
            return;
        }
        // Example: "count=%d" with args {3} is logged as "count=3", while with no args it is
        // logged as "count=%d". If the placeholders do not match the args, String.format throws.
        if (args == null || args.length == 0) {
            MDLog.i(key, log);
            return;
        }
        MDLog.i(key, String.format(log, args));
    }

    @Override
    public void d(String key, String log, Object... args) {
        if (PatchProxy.proxy(new Object[]{key, log, args}, this, changeQuickRedirect, false, 29811, new Class[]{String.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (!MLNUtils.debug) {
            return;
        }
        if (args == null || args.length == 0) {
            MDLog.d(key, log);
            return;
        }
        MDLog.d(key, String.format(log, args));
    }

    @Override
    public void w(String key, String log, Object... args) {
        if (PatchProxy.proxy(new Object[]{key, log, args}, this, changeQuickRedirect, false, 29812, new Class[]{String.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (!MLNUtils.debug) {
            return;
        }
        if (args == null || args.length == 0) {
            MDLog.w(key, log);
            return;
        }
        MDLog.w(key, String.format(log, args));
    }

    @Override
    public void e(String key, String log, Object... args) {
        if (PatchProxy.proxy(new Object[]{key, log, args}, this, changeQuickRedirect, false, 29813, new Class[]{String.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (!MLNUtils.debug) {
            return;
        }
        if (args == null || args.length == 0) {
            MDLog.e(key, log);
            return;
        }
        MDLog.e(key, String.format(log, args));
    }

    @Override
    public void e(String key, Throwable e, String log, Object... args) {
        if (PatchProxy.proxy(new Object[]{key, e, log, args}, this, changeQuickRedirect, false, 29814, new Class[]{String.class, Throwable.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (!MLNUtils.debug) {
            return;
        }
        if (args == null || args.length == 0) {
            // The Throwable goes last, after the message.
            MDLog.e(key, log , e);
            return;
        }
        MDLog.e(key, String.format(log, args), e);
    }

    @Override
    public void printStackTrace(String key, Throwable e) {
        if (PatchProxy.proxy(new Object[]{key, e}, this, changeQuickRedirect, false, 29815, new Class[]{String.class, Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!MLNUtils.debug) {
            return;
        }
        // Only the key and the stack trace are logged; no message text is added.
        MDLog.printErrStackTrace(key, e);
    }
}
