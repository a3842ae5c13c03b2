/*
 * Single entry point for floating views, which decides once how they are hosted. They go in system
 * windows when the app may draw overlays, and inside activities otherwise. Every show, dismiss and
 * lookup call is delegated to that choice. showMenu also forwards activity lifecycle events to it,
 * so views follow the app across activities.
 */
package com.meldatra.ui.tools.uitools.view.manager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.meldatra.ui.tools.uitools.FloatMenu;
import com.meldatra.ui.tools.uitools.util.AppUtils;
import com.meldatra.ui.tools.uitools.view.FloatView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 浮窗管理入口, 根据悬浮窗权限选择系统Window或应用内的实现
 *
 */

public class FloatWindowManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private volatile static FloatWindowManager instance;
    private FloatManager<? extends ViewGroup.LayoutParams> manager;

    /**
     * The permission is checked only here, so granting or revoking it after the first getInstance
     * does not switch the strategy.
     */
    private FloatWindowManager() {
        if (canDrawOverlays(AppUtils.getContext())) {
            manager = new WindowFloatManager();
        } else {
            manager = new ActivityFloatManager();
        }
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册生命周期回调并显示浮动菜单
     */
    public boolean showMenu() {
        // Lifecycle forwarding is registered before the menu is shown. The method returns true
        // whether or not the menu actually appeared.
        registerLifecycle();
        show(AppUtils.getTopActivity(), FloatMenu.class);
        return true;
    }

    /**
     * 隐藏浮窗
     */
    public void hideMenu() {
        manager.dismiss(FloatMenu.class);
    }

    private void registerLifecycle() {
        Application application = AppUtils.getApplication();
        // Without an Application no lifecycle events are forwarded, so views are not moved between
        // activities or removed and re-added.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    manager.onStarted(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    manager.onResumed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    manager.onStopped(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    manager.onDestroyed(activity);
                }
            });
        }
    }

    /**
     * From API 23 the platform check is used. Older versions fall back to an app-ops query.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        } else {
            return checkOp(context, 24);
        }
    }


    /**
     * Below API 19 this returns true without checking. Otherwise it calls
     * AppOpsManager.checkOp(int, int, String) by reflection with this process's uid and package
     * name, and returns true only when the result is 0. A reflection failure is printed and leaves
     * the answer true.
     */
    private static boolean checkOp(Context context, int op) {
        boolean ret = true;
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class localClass = AppOpsManager.class;
                Class[] arrayOfClass = new Class[3];
                arrayOfClass[0] = Integer.TYPE;
                arrayOfClass[1] = Integer.TYPE;
                arrayOfClass[2] = String.class;
                Method method = localClass.getDeclaredMethod("checkOp", arrayOfClass);
                if (method != null) {
                    Object[] arrayOfObject = new Object[3];
                    arrayOfObject[0] = Integer.valueOf(op);
                    arrayOfObject[1] = Integer.valueOf(Process.myUid());
                    arrayOfObject[2] = context.getPackageName();
                    int m = (Integer) method.invoke(manager, arrayOfObject);
                    ret = m == 0;

                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 隐藏浮窗
     * 也清除缓存的浮窗实例
     */
    public void dismiss(Class<? extends FloatView> viewClass) {
        manager.dismiss(viewClass);
    }

    /**
     * 创建浮窗实例
     */
    public void show(Activity activity, Class<? extends FloatView> viewClass) {
        manager.show(activity, viewClass);
    }

    /**
     * 创建浮窗实例
     */
    public void show(Activity activity, Class<? extends FloatView> viewClass, Intent intent) {
        // The Intent is used only when the view is first created; an already cached instance keeps
        // its original data.
        manager.show(activity, viewClass, intent);
    }

    /**
     * 获取浮窗的View
     */
    public View getView(Class<? extends FloatView> viewClass) {
        return manager.getView(viewClass);
    }

    /**
     * 获取默认的浮窗布局参数
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        // Returns WindowManager.LayoutParams or FrameLayout.LayoutParams depending on the chosen
        // strategy, so callers must not assume one concrete type.
        return manager.getLayoutParams();
    }
}
