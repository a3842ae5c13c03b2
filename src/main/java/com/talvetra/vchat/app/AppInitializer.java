/*
 * Static start-up and lifecycle hooks for the app process. initApplication stores the Application
 * that every other method reads through getApplication, which falls back to reflection if nothing
 * was stored. initMainProcess and initApp then set up trackers, the framework and a long chain of
 * launch tasks, limiting parts of it to the main process, whose name equals the package name. The
 * remaining methods are separate entry points for IM login, the user database, Glide memory and
 * config requests. The NetworkMonitor in dbHelper is shared between NetworkMonitorTask and
 * initStatistics, and every method first asks PatchProxy whether to skip its own body.
 */
package com.talvetra.vchat.app;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.talvetra.module_net.RetrofitFactory;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.api.service.AppConfigService2;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.ProcessNameUtil;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.base.net.BaseSubscriber;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.database.DatabaseManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.FrameworkConfig;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.error.ErrorListener;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.InstallationId;
import com.talvetra.vchat.framework.util.NetworkMonitor;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.launch.core.TaskManager;
import com.talvetra.vchat.mln.MLNInitializer;
import com.talvetra.vchat.module_im.cosmos.PhotonIMManager;
import com.talvetra.vchat.robust.PatchManager;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.talvetra.vchat.tasks.AccountServiceInitTask;
import com.talvetra.vchat.tasks.ActivityLifecycleTask;
import com.talvetra.vchat.tasks.AppInitTask;
import com.talvetra.vchat.tasks.AudioInitTask;
import com.talvetra.vchat.tasks.CommonInitTask;
import com.talvetra.vchat.tasks.ConfigInitTask;
import com.talvetra.vchat.tasks.CoverageInitTask;
import com.talvetra.vchat.tasks.CrashFixInitTask;
import com.talvetra.vchat.tasks.CrashFixReportTask;
import com.talvetra.vchat.tasks.CrashReportTask;
import com.talvetra.vchat.tasks.DnsInitTask;
import com.talvetra.vchat.tasks.EmojiInitTask;
import com.talvetra.vchat.tasks.EventTransmitInitTask;
import com.talvetra.vchat.tasks.FloatWindowInitTask;
import com.talvetra.vchat.tasks.FontDownloadTask;
import com.talvetra.vchat.tasks.GiftSdkInitTask;
import com.talvetra.vchat.tasks.ImageLoaderInitTask;
import com.talvetra.vchat.tasks.IoExecutorInitTask;
import com.talvetra.vchat.tasks.LeakCheckTask;
import com.talvetra.vchat.tasks.LogListenerTask;
import com.talvetra.vchat.tasks.LogStatsInitTask;
import com.talvetra.vchat.tasks.LoginTaskGroup;
import com.talvetra.vchat.tasks.LoginTokenInitTask;
import com.talvetra.vchat.tasks.MainProcessInitTask;
import com.talvetra.vchat.tasks.MediaCacheInitTask;
import com.talvetra.vchat.tasks.MediaLogInitTask;
import com.talvetra.vchat.tasks.MlnInitTask;
import com.talvetra.vchat.tasks.NativeLibRelinkTask;
import com.talvetra.vchat.tasks.NetworkInitTask;
import com.talvetra.vchat.tasks.NetworkInitTask2;
import com.talvetra.vchat.tasks.NetworkMonitorTask;
import com.talvetra.vchat.tasks.NoopTask;
import com.talvetra.vchat.tasks.PushInitTask;
import com.talvetra.vchat.tasks.RoomApiInitTask;
import com.talvetra.vchat.tasks.RxErrorHandlerTask;
import com.talvetra.vchat.tasks.SdkInitTask;
import com.talvetra.vchat.tasks.ServiceBootstrapTask;
import com.talvetra.vchat.tasks.SvgaCacheInitTask;
import com.talvetra.vchat.tasks.ThirdPartySdkInitTask;
import com.talvetra.vchat.tasks.UserAgentTask;
import com.talvetra.vchat.tasks.VerboseLogInitTask;
import com.talvetra.vchat.tasks.WechatInitTask;
import com.talvetra.vchat.tasks.ApplicationInitTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppInitializer {
    /**
     * Passed to PatchProxy.proxy at the top of each method; when the returned result reports
     * isSupported, the method returns at once, or returns that result, without running the code
     * after it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by initApplication, or lazily by getApplication's reflection fallback; stays null if
     * neither produced an Application.
     */
    private static Application application;
    /**
     * Created once in the static block and shared: runInitTasks hands it to NetworkMonitorTask,
     * and initStatistics unregisters it from the Application in the main process.
     */
    private static NetworkMonitor dbHelper;
    private static boolean imInitialized = false;
    /**
     * The first initApp call switches this to true through compareAndSet, so concurrent callers
     * cannot both run start-up; it is never reset, so a start-up that throws part-way is not
     * retried.
     */
    private static AtomicBoolean appInitStarted = new AtomicBoolean(false);

    static {
        dbHelper = new NetworkMonitor();
    }

    /**
     * Call this before the other methods so getApplication returns the stored instance instead of
     * using reflection; it also publishes the Application to AppEnvironment, DeviceInfo and the
     * MLN initializer.
     */
    public static void initApplication(Application paramApplication) {
        if (PatchProxy.proxy(new Object[]{paramApplication}, (Object) null, changeQuickRedirect, true, 14426, new Class[]{Application.class}, Void.TYPE).isSupported) {
            return;
        }
        application = paramApplication;
        AppEnvironment.context = paramApplication;
        DeviceInfo.INSTANCE.setContext(getApplication());
        MLNInitializer.attachBaseContext(getApplication());
    }

    public static void initMainProcess() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14427, new Class[0], Void.TYPE).isSupported) {
            // Only the main process registers the installation id, the activity trackers and the
            // event bus; every other process skips all of it.
            if (TextUtils.equals(ProcessNameUtil.INSTANCE.getProcessName(), getApplication().getPackageName())) {
                InstallationId.INSTANCE.init(getApplication());
                ActivityTracker.INSTANCE.register(getApplication(), HomeActivity.class);
                com.talvetra.thridparty.ActivityTracker.INSTANCE.init(getApplication());
                com.talvetra.thridparty.ActivityTracker.INSTANCE.setChannelId("YOUR_WECHAT_APP_ID");
                com.talvetra.thridparty.ActivityTracker.INSTANCE.setAppName("YOUR_APP_ID");
                // The same FeatureSwitch flag drives the tracker's debug mode here, the event bus
                // setting below and initApp's debug state.
                com.talvetra.thridparty.ActivityTracker.INSTANCE.setDebugEnabled(FeatureSwitch.INSTANCE.isFeatureEnabled());
                EventBusUtil.initEventBus(FeatureSwitch.INSTANCE.isFeatureEnabled());
            }
        }
    }

    /** Whether the app's start-up (initApp) has begun in this process. */
    public static boolean isInitialized() {
        return appInitStarted.get();
    }

    public static void initApp() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14428, new Class[0], Void.TYPE).isSupported) {
            // Only the first caller gets past this; later calls, and isInitialized, already see
            // true while that first call is still running.
            if (appInitStarted.compareAndSet(false, true)) {
                // The base URL and debug mode are set in every process and on every API level,
                // before the version check.
                AppEnvironment.baseUrl = getApplication().getString(R.string.host_address);
                AppEnvironment.INSTANCE.setDebug(FeatureSwitch.INSTANCE.isFeatureEnabled());
                // SDK_INT above 20 means API 21 or newer; on older devices nothing else is started
                // and the task chain never runs.
                if (Build.VERSION.SDK_INT > 20) {
                    // Framework init and the patch check run only in the main process, but
                    // runInitTasks below runs in every process that gets this far.
                    if (TextUtils.equals(ProcessNameUtil.INSTANCE.getProcessName(), getApplication().getPackageName())) {
                        FrameworkConfig frameworkConfig = new FrameworkConfig();
                        com.talvetra.vchat.framework.AppInitializer.INSTANCE.init(getApplication(), frameworkConfig);
                        PatchManager.INSTANCE.checkAndUsePatch();
                    }
                    // runInitTasks ends with waitForFinish, so initApp returns only after that
                    // call returns.
                    runInitTasks();
                }
            }
        }
    }

    /**
     * Shows a toast telling the user the device is not supported yet, then ends the process five
     * seconds later.
     */
    public static void showUnsupportedDevice() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14429, new Class[0], Void.TYPE).isSupported) {
            ToastUtil.INSTANCE.showToast("你的设备暂不支持,我们正在努力适配~");
            // The 5000 ms delay leaves time for the toast to be seen before exitApp, posted
            // through the DeviceInfo handler, calls System.exit(0).
            DeviceInfo.INSTANCE.getHandler().postDelayed(() -> exitApp(), 5000);
        }
    }

    private static void exitApp() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14442, new Class[0], Void.TYPE).isSupported) {
            System.exit(0);
        }
    }

    public static void initIm() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14430, new Class[0], Void.TYPE).isSupported) {
            // Guarded by a flag so that init and the first login happen once. activeIm can log in
            // again later.
            if (!imInitialized) {
                imInitialized = true;
                PhotonIMManager.INSTANCE.init();
                PhotonIMManager.INSTANCE.login(null);
            }
        }
    }

    public static void activeIm() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14431, new Class[0], Void.TYPE).isSupported) {
            // Only "empty" or "present" goes into the log, never the token value.
            VLog.error("IM:TOKEN", "activeUserIm--->access_token: " + (TextUtils.isEmpty(AccountHelper.getAccountService().getPhotonAccessToken()) ? "empty" : "present"));
            // login can throw NullPointerException when the IM manager has not been initialised.
            // The catch initialises it, retries the login, and reports the event if a callback is
            // registered.
            try {
                PhotonIMManager.INSTANCE.login(null);
            } catch (NullPointerException exception) {
                // Runs init even when initIm already set its flag. imInitialized is not updated
                // here.
                PhotonIMManager.INSTANCE.init();
                PhotonIMManager.INSTANCE.login(null);
                ErrorListener callback = AppEnvironment.INSTANCE.getCallback();
                if (callback != null) {
                    // The event text records whether this is the main process, the package name,
                    // the process name for this pid and the current time in milliseconds.
                    callback.onEvent("cosmos_log_init_error", "isMainProcess=" + DeviceInfo.INSTANCE.isMainProcess() + " packageName=" + DeviceInfo.INSTANCE.getPackageName() + " processName=" + DeviceInfo.INSTANCE.getProcessName(Process.myPid()) + " currentTime=" + System.currentTimeMillis(), "90003");
                }
            }
        }
    }

    /**
     * Returns at once, and the user database is opened on a new thread named Thread-init-VchatDb.
     * The caller gets no signal when it finishes, so code needing the database cannot assume it is
     * open on return.
     */
    public static void initDbAsync(String paramString) {
        if (!PatchProxy.proxy(new Object[]{paramString}, (Object) null, changeQuickRedirect, true, 14432, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Each call starts another thread, so two calls give two threads that each call
            // openUserDb.
            Thread thread = new Thread(() -> initDb(paramString));
            thread.setName("Thread-init-VchatDb");
            thread.start();
        }
    }

    /**
     * Passes the string unchanged to openUserDb, together with the Application.
     */
    private static void initDb(String paramString) {
        if (!PatchProxy.proxy(new Object[]{paramString}, (Object) null, changeQuickRedirect, true, 14441, new Class[]{String.class}, Void.TYPE).isSupported) {
            DatabaseManager.Companion.getInstance().openUserDb(getApplication(), paramString);
        }
    }

    /**
     * On API 21 and newer, unregisters the event tracker from the event bus. In the main process
     * only, it also unregisters the shared dbHelper monitor from the Application; on older devices
     * it does nothing.
     */
    public static void initStatistics() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14433, new Class[0], Void.TYPE).isSupported) {
            if (Build.VERSION.SDK_INT > 20) {
                EventTracker.INSTANCE.unregisterEventBus();
                if (DeviceInfo.INSTANCE.isMainProcess()) {
                    dbHelper.unregister(getApplication());
                }
            }
        }
    }

    /**
     * Clears Glide's memory cache on API 21 and newer; any exception from Glide is swallowed, so
     * the call never fails for its caller.
     */
    public static void clearImageCache() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14434, new Class[0], Void.TYPE).isSupported) {
            if (Build.VERSION.SDK_INT > 20) {
                try {
                    Glide.get(getApplication()).clearMemory();
                } catch (Exception localException) {
                }
            }
        }
    }

    /**
     * Passes the trim level to Glide. At level 20 the cache is cleared first and then trimmed as
     * well, and each Glide call has its own try, so a failed clear does not skip the trim.
     */
    public static void trimImageMemory(int paramInt) {
        if (!PatchProxy.proxy(new Object[]{new Integer(paramInt)}, (Object) null, changeQuickRedirect, true, 14435, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if (Build.VERSION.SDK_INT > 20) {
                // level 20 means the UI is hidden: drop the whole memory cache
                if (paramInt == 20) {
                    try {
                        Glide.get(getApplication()).clearMemory();
                    } catch (Exception localException1) {
                    }
                }
                try {
                    Glide.get(getApplication()).trimMemory(paramInt);
                } catch (Exception localException2) {
                }
            }
        }
    }

    /**
     * TaskManager.init must come before getInstance. Tasks are added in this chain order, the
     * FeatureSwitch flag sets the manager's debug mode, and startTasks launches them before
     * waitForFinish is called on the same manager.
     */
    private static void runInitTasks() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14436, new Class[0], Void.TYPE).isSupported) {
            TaskManager.init(getApplication());
            TaskManager localTaskManager = TaskManager.getInstance();
            // NetworkMonitorTask receives the shared dbHelper monitor, the same object
            // initStatistics later unregisters.
            localTaskManager.setDebug(FeatureSwitch.INSTANCE.isFeatureEnabled()).addTask(new ActivityLifecycleTask(getApplication())).addTask(new CrashFixInitTask()).addTask(new CrashFixReportTask()).addTask(new VerboseLogInitTask()).addTask(new MainProcessInitTask()).addTask(new AccountServiceInitTask(getApplication())).addTask(new LogStatsInitTask(getApplication())).addTask(new IoExecutorInitTask(getApplication())).addTask(new NativeLibRelinkTask(getApplication())).addTask(new ConfigInitTask()).addTask(new UserAgentTask()).addTask(new EventTransmitInitTask()).addTask(new MediaLogInitTask()).addTask(new DnsInitTask(getApplication())).addTask(new GiftSdkInitTask(getApplication())).addTask(new LogListenerTask()).addTask(new RxErrorHandlerTask()).addTask(new SvgaCacheInitTask(getApplication())).addTask(new PushInitTask(getApplication())).addTask(new NetworkInitTask2(getApplication())).addTask(new CrashReportTask()).addTask(new ServiceBootstrapTask(getApplication())).addTask(new MlnInitTask()).addTask(new LoginTaskGroup()).addTask(new NetworkInitTask(getApplication())).addTask(new AppInitTask()).addTask(new LoginTokenInitTask(getApplication())).addTask(new NetworkMonitorTask(getApplication(), dbHelper)).addTask(new AudioInitTask(getApplication())).addTask(new SdkInitTask(getApplication())).addTask(new WechatInitTask()).addTask(new ThirdPartySdkInitTask()).addTask(new FloatWindowInitTask(getApplication())).addTask(new ApplicationInitTask(getApplication())).addTask(new ImageLoaderInitTask()).addTask(new MediaCacheInitTask()).addTask(new EmojiInitTask(getApplication())).addTask(new RoomApiInitTask()).addTask(new CommonInitTask(getApplication())).addTask(new FontDownloadTask(getApplication())).addTask(new NoopTask()).addTask(new LeakCheckTask()).addTask(new CoverageInitTask(getApplication()));
            localTaskManager.startTasks();
            localTaskManager.waitForFinish();
        }
    }

    /**
     * Returns true when a saved login response JSON is non-empty; otherwise it returns the cloud
     * guest switch, so with no saved response and the switch on it still returns true.
     */
    public static boolean isLoggedIn() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14437, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (!TextUtils.isEmpty((String) PreferenceCache.getInstance().get("sp_key_4_login_success_response_json", ""))) {
            return true;
        }
        return VchatCloundConfig.INSTANCE.isGuestSwitchEnabled();
    }

    /**
     * Returns the stored Application. If initApplication has not run, it returns the one
     * ActivityThread.currentApplication reports and caches it for later calls.
     */
    public static Application getApplication() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14438, new Class[0], Application.class);
        if (result.isSupported) {
            return (Application) result.result;
        }
        if (application == null) {
            // not attached yet: ask ActivityThread for the running application
            try {
                Method declaredMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
                declaredMethod.setAccessible(true);
                Object invoke = declaredMethod.invoke(null);
                // A null or non-Application result leaves the field null, so the next call tries
                // reflection again and this call returns null.
                if (invoke instanceof Application) {
                    application = (Application) invoke;
                }
            } catch (Exception localException) {
                // Reflection failures are only printed, and the method then returns null.
                localException.printStackTrace();
            }
        }
        return application;
    }

    /**
     * Fetches app config for the listed comma-separated codes, with two empty arguments and the
     * device MAC address, from a service built for DeviceInfo's base URL, and subscribes through
     * ThreadPool.
     */
    public static void initUnLoginConfig() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14439, new Class[0], Void.TYPE).isSupported) {
            io.reactivex.Flowable request = RetrofitFactory.createService(AppConfigService2.class, DeviceInfo.INSTANCE.getBaseUrl())
                    .getAppConfig("202,208,301,501,503,601,602,605", "", "", DeviceInfo.INSTANCE.getMacAddress());
            ThreadPool.INSTANCE.subscribeWithObserver(request, new BaseSubscriber<AppConfigResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFailure(String errorMessage) {
                    if (!PatchProxy.proxy(new Object[]{errorMessage}, this, changeQuickRedirect, false, 14443, new Class[]{String.class}, Void.TYPE).isSupported) {
                        // Failures are only logged; nothing reaches VchatCloundConfig.
                        VLog.info("initUnLoginAppConfig", "onApiError=" + errorMessage);
                    }
                }

                @Override
                public void onSuccess(VchatResponse<AppConfigResponse> response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14444, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        // The whole response is passed to VchatCloundConfig unchanged.
                        VchatCloundConfig.INSTANCE.handleAppConfigResponse(response);
                    }
                }
            });
        }
    }

    /**
     * Sends a one-off config request per app version and channel. The key is versionCode + "_" +
     * channel, so version 120 on channel "beta" gives "120_beta", and the request is skipped when
     * that key is already saved under sp_key_app_once.
     */
    public static void initAppOnce() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 14440, new Class[0], Void.TYPE).isSupported) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(DeviceInfo.INSTANCE.getVersionCode());
            stringBuilder.append("_");
            stringBuilder.append(DeviceInfo.INSTANCE.getChannel());
            // only once per version and channel
            if (!TextUtils.equals(stringBuilder.toString(), (String) PreferenceCache.getInstance().get("sp_key_app_once", ""))) {
                // Only code 303 is requested, and the response body is never read; receiving any
                // response is what marks this version done.
                io.reactivex.Flowable request = RetrofitFactory.createService(AppConfigService2.class, DeviceInfo.INSTANCE.getBaseUrl())
                        .getAppConfig("303", "", "", DeviceInfo.INSTANCE.getMacAddress());
                ThreadPool.INSTANCE.subscribeWithObserver(request, new io.reactivex.subscribers.DisposableSubscriber() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(Object paramObject) {
                        if (!PatchProxy.proxy(new Object[]{paramObject}, this, changeQuickRedirect, false, 14447, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            // The raw item is cast to VchatResponse, so an item of another type
                            // would throw ClassCastException here.
                            onResponse((VchatResponse) paramObject);
                        }
                    }

                    public void onResponse(VchatResponse<AppConfigResponse> response) {
                        if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14445, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            // The key is rebuilt when the response arrives and then saved, so
                            // later calls with the same version and channel skip the request;
                            // until a response arrives, every call sends it again.
                            String versionKey = DeviceInfo.INSTANCE.getVersionCode() + "_" + DeviceInfo.INSTANCE.getChannel();
                            PreferenceCache.getInstance().put("sp_key_app_once", versionKey);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 14446, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            // On error nothing is saved, so the next call tries again.
                            VLog.info("initAppOnce", "onError=" + throwable.toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    }
}
