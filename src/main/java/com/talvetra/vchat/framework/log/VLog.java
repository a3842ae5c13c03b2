/*
 * Static logging front that writes each message to MDLog under a tag prefixed with "vchat_". When
 * a LogListener delegate is set, it also passes the message to the delegate with the unprefixed
 * tag. One-argument overloads fill in the tag "vchat", and the short-named methods near the end
 * route into these same calls, so every path except infoWithoutReport reaches both sinks.
 * setDebugMode picks the MDLog level for the whole process.
 */
package com.talvetra.vchat.framework.log;

import com.galravan.mdlog.MDLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VLog {

  /**
   * The delegate is called synchronously on the logging thread, after MDLog has already been
   * written.
   */
  public interface LogListener {
    void info(String tag, String message);

    void error(String tag, String message, Throwable e);

    void debug(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
  }

  /**
   * Single process-wide receiver; while it is null, messages go to MDLog only.
   */
  private static LogListener delegate;
  public static ChangeQuickRedirect changeQuickRedirect;

  public static void setDebugMode(boolean _isDebugMode) {
    if (PatchProxy.proxy(new Object[]{new Byte(_isDebugMode ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 25141, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
      return;
    }
    // Debug mode passes level 0 to MDLog and otherwise 7; what each level means is defined by
    // MDLog.
    if (_isDebugMode) {
      MDLog.setLevel(0);
    } else {
      MDLog.setLevel(7);
    }
  }

  public static void info(String message) {
    if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 25142, new Class[]{String.class}, Void.TYPE).isSupported) {
      return;
    }
    // Example: info("ready") logs to MDLog under tag "vchat_vchat" and hands the delegate tag
    // "vchat".
    info("vchat", message);
  }

  public static void info(String tag, String message) {
    if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 25143, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
      return;
    }
    MDLog.i("vchat_" + tag, message);
    // The delegate runs after MDLog, so if the delegate throws, the MDLog line has already been
    // written.
    if (null != delegate) {
      delegate.info(tag, message);
    }
  }

  public static void debug(String message) {
    if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 25144, new Class[]{String.class}, Void.TYPE).isSupported) {
      return;
    }
    debug("vchat", message);
  }

  public static void debug(String tag, String message) {
    if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 25145, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
      return;
    }
    MDLog.d("vchat_" + tag, message);
    if (null != delegate) {
      delegate.debug(tag, message);
    }
  }

  public static void warn(String tag, String message) {
    if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 25149, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
      return;
    }
    MDLog.w("vchat_" + tag, message);
    if (null != delegate) {
      delegate.warn(tag, message);
    }
  }

  public static void error(String message) {
    if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 25150, new Class[]{String.class}, Void.TYPE).isSupported) {
      return;
    }
    error("vchat", message);
  }

  public static void error(String tag, String message) {
    if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 25151, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
      return;
    }
    MDLog.e("vchat_" + tag, message);
    if (null != delegate) {
      delegate.error(tag, message);
    }
  }

  /**
   * Only this overload passes the Throwable itself to MDLog and the delegate, so the stack trace
   * is kept.
   */
  public static void error(String tag, String message, Throwable error) {
    if (PatchProxy.proxy(new Object[]{tag, message, error}, null, changeQuickRedirect, true, 25152, new Class[]{String.class, String.class, Throwable.class}, Void.TYPE).isSupported) {
      return;
    }
    MDLog.e("vchat_" + tag, message, error);
    if (null != delegate) {
      delegate.error(tag, message, error);
    }
  }

  public static void error(Throwable error) {
    if (PatchProxy.proxy(new Object[]{error}, null, changeQuickRedirect, true, 25153, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
      return;
    }
    // Tags stack up here: error(e) becomes error("vchat", e), which calls error("vchat_vchat",
    // message), so MDLog sees tag "vchat_vchat_vchat" and the delegate sees "vchat_vchat".
    error("vchat", error);
  }

  public static void error(String projectName, Throwable error) {
    if (PatchProxy.proxy(new Object[]{projectName, error}, null, changeQuickRedirect, true, 25154, new Class[]{String.class, Throwable.class}, Void.TYPE).isSupported) {
      return;
    }

    // Only getMessage() is logged, so the stack trace is dropped, a null message is passed on as
    // null, and a null error throws NullPointerException here.
    error("vchat_" + projectName, error.getMessage());
  }

  // The names below are the same calls under the names their callers use.
  public static void d(String tag, String message) {
    debug(tag, message);
  }

  public static void i(String tag, String message) {
    info(tag, message);
  }

  public static void log(String message) {
    debug(message);
  }

  public static void log(String tag, String message) {
    debug(tag, message);
  }

  public static void logWithTag(String tag, String message) {
    info(tag, message);
  }

  public static void print(String message) {
    debug(message);
  }

  public static void warn(String message) {
    warn("vchat", message);
  }

  public static void errorWithTag(String tag, String message) {
    error(tag, message);
  }

  public static void printError(String message) {
    error(message);
  }

  public static void exception(String message) {
    error(message);
  }

  public static void exception(Throwable error) {
    error(error);
  }

  /** Written to MDLog only, not forwarded to the delegate. */
  public static void infoWithoutReport(String message) {
    // The tag is spelled out as "vchat_vchat", the same tag info(message) produces for MDLog.
    MDLog.i("vchat_vchat", message);
  }
}
