/*
 * Tracks which activity is on top and when the app enters or leaves the foreground, through
 * activity and fragment lifecycle callbacks registered once in the constructor of a lazily created
 * singleton. Before create and before resume, the activity's name, hash, simple class name and
 * secondary name are copied into mTopActivity, which the getters expose for crash reports;
 * destroying that same activity resets it to "Background". A started-minus-stopped counter fires
 * registered listeners when it moves from 0 to 1 and from 1 to 0. Activity and fragment names
 * collect in pageRecords until getActivityRecords drains them, and per-activity names are cached
 * in weak-keyed maps.
 */
package com.mm.rifle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.galravan.apm.framework.page.ActivityLifeCycleCallbackAdapter;
import com.galravan.apm.framework.page.ActivityLifeCycleHelper;
import com.galravan.apm.framework.page.FragmentLifeCycleHelper;
import com.galravan.apm.framework.page.FragmentLifecycleCallbacks;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Page manager that tracks current activity, fragment events, and app events.
 */
public class PageManager {

    private static final String BACKGROUND = "Background";
    /**
     * Created pages since the last drain; being a set, a page opened several times appears once.
     */
    private Set<String> pageRecords = new HashSet<>();
    /**
     * Holds the most recently created or resumed activity; it is never null, only emptied and
     * relabelled.
     */
    private PageManager.PageInfo mTopActivity = new PageManager.PageInfo();
    /**
     * Per-activity name cache: first holds the simple-name variant and second the full-name
     * variant; weak keys let destroyed activities drop out.
     */
    private static Map<Activity, Pair<String, String>> mActivityStringWeakHashMap;
    /**
     * Caches secondary page names per activity; only non-null names are stored.
     */
    private static Map<Activity, String> mCrashPageWeakMap;
    private Set<IAppEventListener> mAppEventListeners;
    /**
     * Read once when the singleton is built, before the constructor body runs; a later change to
     * Global.strategy does not switch logging on or off.
     */
    private boolean printPageHistory = Global.strategy != null && Global.strategy.isRecordPageHistory();

    public static class Holder {
        static final PageManager INSTANCE = new PageManager();

        private Holder() {}
    }

    public static PageManager getInstance() {
        return PageManager.Holder.INSTANCE;
    }

    /**
     * Runs once, on the first getInstance call, so the lifecycle and fragment callbacks are
     * registered exactly once per process.
     */
    private PageManager() {
        ActivityLifeCycleHelper.registerLifeCycleListener(new ActivityLifeCycleCallbackAdapter() {

            // Started minus stopped activities; for example A starts (1, enter), B starts (2), A
            // stops (1), B stops (0, exit).
            private int mFinalCount;// 统计 Activity 个数来判断程序是否在后台运行

            @Override
            public void beforeActivityCreate(Activity activity, Bundle savedInstanceState) {
                super.beforeActivityCreate(activity, savedInstanceState);
                String key = getActivityName(activity, false);
                mTopActivity.setHashCode(activity.hashCode());
                mTopActivity.setActivityName(key);
                mTopActivity.setCrashPage(activity.getClass().getSimpleName());
                mTopActivity.setSubCrashPage(getSubCrashName(activity));
                try {
                    pageRecords.add(key);
                } catch (Throwable ignored) {
                    CrashLog.printErrStackTrace(ignored);
                }
            }

            @Override
            public void afterActivityCreate(Activity activity, Bundle savedInstanceState) {
                super.afterActivityCreate(activity, savedInstanceState);
                if (printPageHistory) {
                    String key = getActivityName(activity, false);
                    RifleLog.i("Rifle", "%s(%d)  Created", key, activity.hashCode());
                }

            }

            @Override
            public void afterActivityStart(Activity activity) {
                super.afterActivityStart(activity);
                // Only the 0 to 1 transition counts as entering the app, so switching between
                // activities fires nothing.
                if (++mFinalCount == 1) {
                    if (printPageHistory) {
                        RifleLog.i("Rifle", "AppEnter");
                    }

                    if (mAppEventListeners != null) {
                        for (IAppEventListener listener : mAppEventListeners) {
                            listener.onEnterApp();
                        }
                    }
                }
            }

            @Override
            public void afterActivityStop(Activity activity) {
                super.afterActivityStop(activity);
                // Reaching 0 means no started activity remains, which is reported as leaving the
                // app.
                if (--mFinalCount == 0) {
                    if (printPageHistory) {
                        RifleLog.i("Rifle", "AppExit");
                    }
                    if (mAppEventListeners != null) {
                        for (IAppEventListener listener : mAppEventListeners) {
                            listener.onExitApp();
                        }
                    }
                }
            }

            @Override
            public void afterActivityPause(Activity activity) {
                super.afterActivityPause(activity);
                if (printPageHistory) {
                    RifleLog.i("Rifle", "%s(%d)  Paused", getActivityName(activity, false), activity.hashCode());
                }
            }

            @Override
            public void afterActivityDestroy(Activity activity) {
                super.afterActivityDestroy(activity);
                // The null check covers the state after clear(); without it, unboxing the null
                // Integer would throw. A destroy of any other activity leaves the record alone.
                if (mTopActivity.hashCode != null && mTopActivity.hashCode == activity.hashCode()) {
                    mTopActivity.clear();
                    // After clear() the name and crash page read "Background", while the hash and
                    // secondary name stay null.
                    mTopActivity.setActivityName(BACKGROUND);
                    mTopActivity.setCrashPage(BACKGROUND);
                }

                if (printPageHistory) {
                    RifleLog.i("Rifle", "%s(%d)  Destroyed", getActivityName(activity, false), activity.hashCode());
                }
            }

            @Override
            public void afterActivityResume(Activity activity) {
                super.afterActivityResume(activity);
                if (printPageHistory) {
                    RifleLog.i("Rifle", "%s(%d)  Resumed", getActivityName(activity, false), activity.hashCode());
                }
            }

            @Override
            public void beforeActivityResume(Activity activity) {
                super.beforeActivityResume(activity);
                String key = getActivityName(activity, false);
                // Refreshing on resume as well as on create makes an activity returning to the
                // front become the top record again.
                mTopActivity.setHashCode(activity.hashCode());
                mTopActivity.setActivityName(key);
                mTopActivity.setCrashPage(activity.getClass().getSimpleName());
                mTopActivity.setSubCrashPage(getSubCrashName(activity));
            }
        });

        FragmentLifeCycleHelper.registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(Object host, Object fragment, Bundle savedInstanceState) {
                super.onFragmentCreated(host, fragment, savedInstanceState);
                // A null fragment is neither recorded nor logged.
                if (fragment == null) {
                    return;
                }
                String fragmentClassName = fragment.getClass().getName();
                try {
                    // Fragments are recorded by full class name, including ones that shouldPrint
                    // later filters out of the log.
                    pageRecords.add(fragmentClassName);
                } catch (Throwable ignored) {
                    CrashLog.printErrStackTrace(ignored);
                }
                if (printPageHistory && shouldPrint(fragmentClassName)) {
                    RifleLog.i("Rifle", "%s(%d)  Created", fragmentClassName, fragment.hashCode());
                }
            }

            @Override
            public void onFragmentResumed(Object host, Object fragment) {
                super.onFragmentResumed(host, fragment);
                if (printPageHistory) {
                    if (fragment == null) {
                        return;
                    }
                    String fragmentClassName = fragment.getClass().getName();
                    if (shouldPrint(fragmentClassName)) {
                        RifleLog.i("Rifle", "%s(%d)  Resumed", fragmentClassName, fragment.hashCode());
                    }

                }
            }

            @Override
            public void onFragmentPaused(Object host, Object fragment) {
                super.onFragmentPaused(host, fragment);
                if (printPageHistory) {
                    if (fragment == null) {
                        return;
                    }
                    String fragmentClassName = fragment.getClass().getName();
                    if (shouldPrint(fragmentClassName)) {
                        RifleLog.i("Rifle", "%s(%d)  Paused", fragmentClassName, fragment.hashCode());
                    }

                }
            }

            @Override
            public void onFragmentDestroyed(Object host, Object fragment) {
                super.onFragmentDestroyed(host, fragment);
                if (printPageHistory) {
                    if (fragment == null) {
                        return;
                    }
                    String fragmentClassName = fragment.getClass().getName();
                    if (shouldPrint(fragmentClassName)) {
                        RifleLog.i("Rifle", "%s(%d)  Destroyed", fragmentClassName, fragment.hashCode());
                    }
                }
            }

            // Filters only log output, hiding the framework's lifecycle-reporting fragment; it
            // does not affect pageRecords.
            private boolean shouldPrint(String fragmentClassName) {
                return !fragmentClassName.contains("androidx.lifecycle.ReportFragment");
            }
        });
    }

    /**
     * Returns the current top activity name.
     */
    public String topActivityName() {
        return mTopActivity.activityName;
    }

    /**
     * Returns the page name for crash reporting.
     */
    public String getCrashPageName() {
        return mTopActivity.crashPage;
    }

    /**
     * Returns the secondary crash page name.
     */
    public String getSubCrashPageName() {
        return mTopActivity.subCrashPage;
    }

    /**
     * Returns page history records since last call.
     */
    public String[] getActivityRecords() {
        // Stays null if copying the set throws, so callers may receive null instead of an empty
        // array.
        String[] records = null;
        try {
            records = pageRecords.toArray(new String[0]);
            // Clearing after the copy makes each call return only pages created since the previous
            // call.
            pageRecords.clear();
        } catch (Throwable ignored) {
            CrashLog.printErrStackTrace(ignored);
        }
        return records;
    }

    /**
     * Register app enter/exit listener.
     */
    public void registerAppEventListener(IAppEventListener listener) {
        // Null listeners are ignored, and the set is created only on first registration; adding
        // the same listener twice keeps one entry.
        if (listener == null) {
            return;
        }
        if (mAppEventListeners == null) {
            mAppEventListeners = new HashSet<>();
        }
        mAppEventListeners.add(listener);
    }

    /**
     * Unregister app enter/exit listener.
     */
    public void unRegisterAppEventListener(IAppEventListener listener) {
        if (listener != null && mAppEventListeners != null) {
            mAppEventListeners.remove(listener);
        }
    }

    /**
     * Mutable snapshot of the top page; its fields are package-private so the outer class reads
     * them directly.
     */
    public static class PageInfo {
        String crashPage;
        String subCrashPage;
        /**
         * Boxed so clear() can mark "no activity", which afterActivityDestroy checks before
         * comparing.
         */
        Integer hashCode;
        String activityName;

        private PageInfo() {}

        public void setCrashPage(String crashPage) {
            this.crashPage = crashPage;
        }

        public void setSubCrashPage(String subCrashPage) {
            this.subCrashPage = subCrashPage;
        }

        public void setHashCode(Integer hashCode) {
            this.hashCode = hashCode;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void clear() {
            this.crashPage = null;
            this.subCrashPage = null;
            this.hashCode = null;
            this.activityName = null;
        }
    }

    public interface IAppEventListener {
        void onEnterApp();

        void onExitApp();
    }

    /**
     * Builds the simple or full display name for an activity, caching each variant separately in
     * the activity's Pair. This class always calls it with useSimpleName false.
     */
    private static String getActivityName(Activity activity, boolean useSimpleName) {
        Pair<String, String> names = null;
        // The first call only creates the map and skips the lookup, since nothing can be cached
        // yet.
        if (mActivityStringWeakHashMap == null) {
            mActivityStringWeakHashMap = new WeakHashMap<>();
        } else {
            names = mActivityStringWeakHashMap.get(activity);
            if (names != null) {
                if (useSimpleName && names.first != null) {
                    return names.first;
                } else if (!useSimpleName && names.second != null) {
                    return names.second;
                }
            }
        }
        UserStrategy strategy = Global.strategy;
        String name = null;
        // A page-name provider in the strategy, when present, may supply a custom name that
        // overrides the class name.
        if (strategy != null && strategy.getPageNameProvider() != null) {
            name = strategy.getPageNameProvider().getPageName(activity);
        }
        Class<? extends Activity> activityClass = activity.getClass();
        String simpleName = activityClass.getSimpleName();
        String className = activityClass.getName();
        if (!useSimpleName) {
            // For the full variant, a provider name that is empty or just repeats the simple name
            // falls back to the full class name; e.g. provider "MainActivity" for
            // com.x.MainActivity gives "com.x.MainActivity", while provider "Home" stays "Home".
            if (TextUtils.isEmpty(name) || simpleName.equals(name)) {
                name = className;
            }
        } else {
            // For the simple variant only an empty provider name falls back, here to the simple
            // class name.
            if (TextUtils.isEmpty(name)) {
                name = simpleName;
            }
        }
        if (names == null) {
            names = new Pair<>();
        }
        // Only the requested slot is written, so a cached value for the other variant is kept.
        if (useSimpleName) {
            names.first = name;
        } else {
            names.second = name;
        }
        mActivityStringWeakHashMap.put(activity, names);
        return name;
    }

    /**
     * Returns the provider's secondary name for the activity, or null when no provider is
     * configured.
     */
    private static String getSubCrashName(Activity activity) {
        if (mCrashPageWeakMap == null) {
            mCrashPageWeakMap = new WeakHashMap<>();
        } else {
            String name = mCrashPageWeakMap.get(activity);
            if (name != null) {
                return name;
            }
        }
        UserStrategy strategy = Global.strategy;
        if (strategy != null && strategy.getPageNameProvider() != null) {
            String secondName = strategy.getPageNameProvider().getSecondaryPageName(activity);
            // A null result is not cached, so the provider is queried again on every later call
            // for that activity.
            if (secondName != null) {
                mCrashPageWeakMap.put(activity, secondName);
            }
            return secondName;
        }
        return null;
    }
}
