/*
 * PrintStream that copies string output to an optional delegate stream and to ResonancePresenter.
 * The superclass is built on standard output, so PrintStream methods not overridden here write
 * there instead. As a LogSink it also routes error messages to the presenter. It passes them on to
 * the delegate only when the delegate is itself a LogSink.
 */
package com.talvetra.mls;

import org.luaj.vm2.ErrorType;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class LogPrintStream extends PrintStream implements com.talvetra.mls.log.LogSink {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null. Each override checks for null before writing, and the presenter still receives
     * output.
     */
    public PrintStream delegate;

    public LogPrintStream(PrintStream delegate) {
        super(new FileOutputStream(FileDescriptor.out));
        this.delegate = delegate;
    }

    @Override
    public void print(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 3381, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (delegate != null) {
            delegate.print(s);
        }
        // The presenter receives every string, whether or not a delegate is set.
        ResonancePresenter.log(s);
    }

    @Override
    public void println() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3382, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Line breaks go only to the delegate; ResonancePresenter is not told about them.
        if (delegate != null) {
            delegate.println();
        }
    }

    @Override
    public void error(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 3383, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A delegate that is a plain PrintStream does not receive error messages.
        if (delegate instanceof com.talvetra.mls.log.LogSink) {
            ((com.talvetra.mls.log.LogSink) delegate).error(msg);
        }
        ResonancePresenter.logError(msg);
    }

    @Override
    public void error(String msg, ErrorType type) {
        if (PatchProxy.proxy(new Object[]{msg, type}, this, changeQuickRedirect, false, 3384, new Class[]{String.class, ErrorType.class}, Void.TYPE).isSupported) {
            return;
        }
        if (delegate instanceof com.talvetra.mls.log.LogSink) {
            ((com.talvetra.mls.log.LogSink) delegate).error(msg, type);
        }
        // The ErrorType reaches the delegate only; the presenter gets just the message text.
        ResonancePresenter.logError(msg);
    }
}
