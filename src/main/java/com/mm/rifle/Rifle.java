/*
 * Static entry point of the crash reporter. init runs once per process, guarded by
 * Global.isInitialized. It stores the application context, process name and strategy in Global,
 * installs the uncaught-exception callback, starts the collectors the strategy enables, and
 * registers an app enter/exit listener. The setters and reportException only act after init. Every
 * reportException overload ends in the last one, which hands the report to a background task via
 * ThreadUtils.execute.
 */
package com.mm.rifle;

import android.content.Context;
import android.text.TextUtils;

import com.mm.rifle.exception.RifleException;
import com.mm.rifle.exception.RifleExceptionHandler;
import com.mm.rifle.exception.RifleExceptionType;
import com.mm.rifle.referee.Referee;

import java.util.UUID;

/**
 * Rifle crash reporter entry point.
 */
public class Rifle {

    public static void init(Context context, String appId, boolean debuggable) {
        init(context, appId, debuggable, null);
    }

    public static void init(Context context, String appId, boolean debuggable, UserStrategy strategy) {
        // The process name is looked up here, and the five-argument init looks it up again if the
        // result is empty.
        init(context, appId, debuggable, strategy, CrashUtil.getProcessName(context));
    }

    public static void init(Context context, String appId, boolean debuggable, UserStrategy strategy, String curProcessName) {
        if (Global.isInitialized) {
            return;
        }

        // Storing the application context rather than the passed one keeps a long-lived static
        // from holding an activity.
        final Context appContext = context.getApplicationContext();
        Global.context = appContext;

        if (TextUtils.isEmpty(curProcessName)) {
            curProcessName = CrashUtil.getProcessName(appContext);
        }
        Global.curProcessName = curProcessName;

        // Uncaught exceptions are routed to CrashHelper, whose boolean result is passed back to
        // ThreadUtils.
        ThreadUtils.setUnCatchExceptionCallback(new ThreadUtils.UnCatchExceptionCallback() {
            @Override
            public boolean onCrash(Throwable e) {
                return CrashHelper.onRifleCrash(e);
            }
        });

        Global.crashHomeDir = CrashUtil.getDefaultCrashDir(appContext);
        Global.debuggable = debuggable;
        Global.commonInfo.setStartTimeMillis(System.currentTimeMillis());

        RifleLog.setPrintConsole(debuggable);

        // With no strategy, a default one built from the context is used, so Global.strategy is
        // non-null for the flag checks below.
        if (strategy == null) {
            Global.strategy = CrashHelper.defaultStrategy(appContext);
        } else {
            Global.strategy = strategy;
        }

        if (Global.strategy.isEnableNativeCollector()) {
            NativeCollector.init();
        }

        if (Global.strategy.isEnableJavaCollector()) {
            JavaCollector.init();
        }

        MacAddressHelper.canReadMacAddress = Global.strategy.isCanReadMacAddress();
        // The flag is set only after the strategy and collectors are in place; the setters and
        // reportException refuse to act until then.
        Global.isInitialized = true;
        Global.appId = appId;

        Referee.get();

        // Global.strategy is already set, so a PageManager first created here reads its
        // page-history flag from this strategy.
        PageManager.getInstance().registerAppEventListener(new AppEventListener());

        // Stored crash files are handled only in the main process, whose name equals the package
        // name.
        if (appContext.getPackageName().equals(curProcessName)) {
            CrashUploader.handleLocalFiles();
        }

        MacAddressHelper.tryReportCodeBoot();
    }

    public static void setLogger(ICrashLog crashLog) {
        CrashLog.sCrashLogImpl = crashLog;
    }

    public static void testNativeCrash() {
        NativeCollector.testNativeCrash();
    }

    public static void testNativeThreadCrash() {
        NativeCollector.testNativeThreadCrash();
    }

    public static void testJavaCrash() {
        JavaCollector.javaCrash();
    }

    /**
     * Set current logged user id.
     */
    public static void setUserId(String userId) {
        if (!Global.isInitialized) {
            CrashLog.i("set userId error, crash collector do not initialized");
            return;
        }

        // A null or whitespace-only id is stored as "unknown".
        if (userId == null || TextUtils.isEmpty(userId.trim())) {
            userId = "unknown";
        }
        Global.commonInfo.setUserId(userId);
    }

    /**
     * Set device id, if none, set to uuid.
     */
    public static void setAndroidId(String androidId) {
        if (!Global.isInitialized) {
            CrashLog.i("set userId error, crash collector do not initialized");
            return;
        }

        // A blank id is replaced by a random UUID, which differs on every such call.
        if (androidId == null || TextUtils.isEmpty(androidId.trim())) {
            androidId = UUID.randomUUID().toString();
        }

        Global.commonInfo.setDeviceId(androidId);
    }

    /**
     * Put user defined key-value.
     */
    public static void putUserKeyValue(String key, String value) {
        if (!Global.isInitialized) {
            CrashLog.i("putUserKeyValue error, crash collector do not initialized");
            return;
        }
        Global.commonInfo.putUserKeyValue(key, value);
    }

    public static void putUserKeyValue(String key, Number value) {
        if (!Global.isInitialized) {
            CrashLog.i("putUserKeyValue error, crash collector do not initialized");
            return;
        }
        Global.commonInfo.putUserKeyValue(key, value);
    }

    /**
     * Set canReadMacAddress.
     */
    public static void setCanReadMacAddress(boolean s) {
        if (!Global.isInitialized) {
            CrashLog.i("setCanReadMacAddress error, crash collector do not initialized");
            return;
        }
        MacAddressHelper.setCanReadMacAddress(s);
    }

    /**
     * Report a throwable as happening on the current thread.
     */
    public static void reportException(Throwable th) {
        reportException(th, Thread.currentThread());
    }

    public static void reportException(final Throwable th, Thread thread) {
        // Wraps a plain throwable in a JAVA-type RifleException; the throwable goes alongside it
        // as the separate third argument.
        final RifleException exception = new RifleException.Builder(RifleExceptionType.JAVA)
                .build();
        reportException(exception, thread, th);
    }

    public static void reportException(final RifleException exception) {
        reportException(exception, Thread.currentThread());
    }

    public static void reportException(final RifleException exception, Thread thread) {
        // The new Throwable is created on the caller's thread, so its stack trace records where
        // the report was made.
        reportException(exception, thread, new Throwable());
    }

    public static void reportException(final RifleException exception, Thread thread, final Throwable th) {
        if (exception == null || !Global.isInitialized) {
            CrashLog.i("reportException error, rifle is not isInitialized");
            return;
        }
        // A null thread is treated as the current thread.
        final Thread finalHappenThread = thread == null ? Thread.currentThread() : thread;
        // Captured before the hand-off, because inside run the current thread would be the
        // executor's thread, not the caller's.
        final Thread dumpThread = Thread.currentThread();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                RifleHandler.get().handle(new RifleExceptionHandler(finalHappenThread, dumpThread, exception, th));
            }
        });
    }
}
