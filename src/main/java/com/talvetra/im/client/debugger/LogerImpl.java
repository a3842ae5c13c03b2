/*
 * Writes log messages to standard output and, for errors that carry a throwable, to the Android
 * log. Info, debug and warning wrap the message in msgPrefix and msgPostfix, while both error
 * forms go through logError without them. Every path ends in printLog, which does nothing unless
 * the static G_DEBUG flag is set. formatErrorStack renders a throwable's stack frames, its
 * suppressed throwables and its cause chain into any Appendable, recursing with a growing prefix.
 * Each public method first lets PatchProxy run a patch in place of its body.
 */
package com.talvetra.im.client.debugger;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogerImpl implements Loger {
    /**
     * Global switch shared by every instance; when it is false, printLog skips all output.
     */
    public static boolean G_DEBUG = true;
    public static ChangeQuickRedirect changeQuickRedirect;
    private String tag;
    private String msgPrefix;
    private String msgPostfix;

    public LogerImpl() {
        this.tag = "";
        this.msgPrefix = "MolivePBIM==**";
        this.msgPostfix = "";
        this.tag = this.getClass().getSimpleName();
    }

    /**
     * Uses workerName as the tag in place of the class's simple name.
     */
    public LogerImpl(String workerName) {
        this.tag = "";
        this.msgPrefix = "MolivePBIM==**";
        this.msgPostfix = "";
        this.tag = workerName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMsgPrefix(String msgPrefix) {
        this.msgPrefix = msgPrefix;
    }

    public String getMsgPostfix() {
        return this.msgPostfix;
    }

    public String getMsgPrefix() {
        return this.msgPrefix;
    }

    public String getTag() {
        return this.tag;
    }

    public void i(Object msg) {
        if(!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 552, new Class[]{Object.class}, Void.TYPE).isSupported) {
            // A null msg prints as the text null between the prefix and the postfix.
            this.printLog(this.msgPrefix + (msg == null?"null":msg.toString()) + this.msgPostfix, (Throwable)null, Loger.LOG_LEVEL.INFO);
        }
    }

    public void logError(Object msg, Throwable e) {
        if(!PatchProxy.proxy(new Object[]{msg, e}, this, changeQuickRedirect, false, 553, new Class[]{Object.class, Throwable.class}, Void.TYPE).isSupported) {
            // Errors get no prefix or postfix, and a null msg becomes the text null.
            this.printLog(msg != null?msg.toString():"null", e, Loger.LOG_LEVEL.ERROR);
        }
    }

    public void e(Throwable e) {
        if(!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 554, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            // The throwable's message becomes the log text; getMessage may itself return null, and
            // logError then prints the text null.
            this.logError(e != null?e.getMessage():"null", e);
        }
    }

    public void e(String msg, Throwable e) {
        if(!PatchProxy.proxy(new Object[]{msg, e}, this, changeQuickRedirect, false, 555, new Class[]{String.class, Throwable.class}, Void.TYPE).isSupported) {
            this.logError(msg, e);
        }
    }

    public void d(Object msg) {
        if(!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 556, new Class[]{Object.class}, Void.TYPE).isSupported) {
            this.printLog(this.msgPrefix + (msg != null?msg.toString():"null") + this.msgPostfix, (Throwable)null, Loger.LOG_LEVEL.DEBUG);
        }
    }

    public void w(Object msg) {
        if(!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 557, new Class[]{Object.class}, Void.TYPE).isSupported) {
            this.printLog(this.msgPrefix + (msg != null?msg.toString():"null") + this.msgPostfix, (Throwable)null, Loger.LOG_LEVEL.WARNING);
        }
    }

    public void printLog(String log, Throwable e, Loger.LOG_LEVEL level) {
        if(!PatchProxy.proxy(new Object[]{log, e, level}, this, changeQuickRedirect, false, 558, new Class[]{String.class, Throwable.class, Loger.LOG_LEVEL.class}, Void.TYPE).isSupported) {
            if(G_DEBUG) {
                // Being local, this formatter is never shared between threads, which matters
                // because SimpleDateFormat is not thread-safe.
                SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
                StringBuilder sb = new StringBuilder();
                sb.append(sf.format(new Date())).append('/');
                // Example: an INFO entry with tag Net at 09:05:07 becomes 09:05:07/INFO/Net, then
                // a tab, the text and a newline.
                sb.append(level.name() + "/" + this.tag + "\t").append(log).append('\n');
                if(e != null) {
                    formatErrorStack(sb, e);
                }

                if(e != null) {
                    // Only throwables reach the Android log, under this tag and with an empty
                    // message, so Log.e carries just the stack trace.
                    Log.e(this.tag, "", e);
                }

                // Standard output receives only the log text, without the timestamp, level or tag.
                System.out.println(log);
            }

        }
    }

    /**
     * Starts the recursive rendering with an empty prefix.
     */
    public static void formatErrorStack(Appendable builder, Throwable exception) {
        if(!PatchProxy.proxy(new Object[]{builder, exception}, (Object)null, changeQuickRedirect, true, 559, new Class[]{Appendable.class, Throwable.class}, Void.TYPE).isSupported) {
            formatErrorStack(builder, "", exception);
        }
    }

    public static void formatErrorStack(Appendable builder, String prefix, Throwable exception) {
        if(PatchProxy.proxy(new Object[]{builder, prefix, exception}, (Object)null, changeQuickRedirect, true, 560, new Class[]{Appendable.class, String.class, Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
            try {
                // Each level writes the throwable's toString, then one line per stack frame made
                // of the prefix, a tab and "at".
                builder.append(exception.toString());
                builder.append("\n");
                StackTraceElement[] suppressed = exception.getStackTrace();
                if(suppressed != null) {
                    int cause = 0;

                    for (int i = suppressed.length - 0; cause < i; ++cause) {
                        builder.append(prefix);
                        builder.append("\tat ");
                        builder.append(suppressed[cause].toString());
                        builder.append("\n");
                    }
                }

                // getSuppressed is looked up reflectively so older runtimes without it still work
                try {
                    // Example: a throwable with one suppressed exception gets a line of prefix
                    // plus tab and "Suppressed:", and that exception is rendered with the prefix
                    // deepened by one tab.
                    Method getSuppressed = exception.getClass().getMethod("getSuppressed", new Class[0]);
                    Throwable[] suppressedErrors = (Throwable[])((Throwable[])getSuppressed.invoke(exception, new Object[0]));
                    if(suppressedErrors != null) {
                        Throwable[] errors = suppressedErrors;
                        int count = suppressedErrors.length;

                        for(int j = 0; j < count; ++j) {
                            Throwable ex = errors[j];
                            builder.append(prefix);
                            builder.append("\tSuppressed: ");
                            formatErrorStack(builder, prefix + "\t", ex);
                        }
                    }
                } catch (Exception ignored) {
                    // Any failure of the reflective lookup or invoke skips the suppressed section,
                    // and rendering carries on with the cause.
                    ;
                }

                // The cause is rendered at the same prefix, not indented, and the recursion ends
                // when getCause returns null.
                Throwable causeError = exception.getCause();
                if(causeError != null) {
                    builder.append(prefix);
                    builder.append("Caused by: ");
                    formatErrorStack(builder, prefix, causeError);
                }

            } catch (Exception failure) {
                // A write failure on the Appendable surfaces as an AssertionError with no message,
                // and the failure is not attached to it.
                throw new AssertionError();
            }
    }
}
