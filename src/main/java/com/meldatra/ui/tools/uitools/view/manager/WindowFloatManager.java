/*
 * Hosts floating views as separate windows added through the WindowManager. One instance per view
 * class is cached. show creates and adds it, and dismiss removes and destroys it. The lifecycle
 * hooks remove every attached view when the app leaves the foreground and add them back when an
 * activity starts.
 */
package com.meldatra.ui.tools.uitools.view.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meldatra.ui.tools.uitools.util.AppUtils;
import com.meldatra.ui.tools.uitools.view.FloatView;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 使用WindowManager实现的浮窗
 *
 */

public class WindowFloatManager extends FloatManager {
    private HashMap<Class<? extends FloatView>, FloatView> floatViews = new HashMap<>();
    /**
     * Obtained from the application context, so the windows are not tied to any one activity.
     */
    private WindowManager windowManager = (WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);

    public WindowFloatManager() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(AppUtils.getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return createDefaultLayoutParams();
    }


    @Override
    public void onStarted(Activity activity) {
        // Adds back each cached view that is not attached. Examples are views removed by onStopped
        // while the app was in the background, or views whose earlier add failed.
        for (FloatView floatView : floatViews.values()) {
            if (!floatView.isAdded()) {
                addView(floatView);
            }
        }
    }

    @Override
    public void onResumed(Activity activity) {
    }

    @Override
    public void onStopped(Activity activity) {
        // When one activity stops while another of the app is in front, the views stay. They are
        // all removed only when the app is no longer in the foreground.
        if (AppUtils.isAppForeground()) {
            return;
        }

        for (FloatView floatView : floatViews.values()) {
            if (floatView.isAdded()) {
                removeView(floatView);
            }
        }
    }

    @Override
    public void onDestroyed(Activity activity) {
    }

    @Override
    public void show(Activity activity, Class viewClass) {
        FloatView floatView = floatViews.get(viewClass);
        // Instances are built with the application context and need a constructor taking only a
        // Context. A failure returns without caching, so a later show tries again.
        if (floatView == null) {
            try {//NOSONAR
                Context context = AppUtils.getContext();
                Constructor constructor = viewClass.getDeclaredConstructor(Context.class);
                floatView = (FloatView) constructor.newInstance(context);
                if (floatView.isDraggable()) {
                    setupDrag(floatView);
                }
                floatViews.put(viewClass, floatView);
            } catch (Exception e) {//NOSONAR
                return;
            }
        }
        if (floatView.isAdded()) {
            return;
        }
        addView(floatView);
    }

    @Override
    public void show(Activity activity, Class viewClass, Intent intent) {
        FloatView floatView = floatViews.get(viewClass);
        // The Intent is used only at first creation, and later calls for a cached class ignore it.
        // Unlike the other overload, this one prints creation failures.
        if (floatView == null) {
            try {//NOSONAR
                Context context = AppUtils.getContext();
                Constructor constructor = viewClass.getDeclaredConstructor(Context.class, Intent.class);
                floatView = (FloatView) constructor.newInstance(context, intent);
                if (floatView.isDraggable()) {
                    setupDrag(floatView);
                }
                floatViews.put(viewClass, floatView);
            } catch (Exception e) {//NOSONAR
                e.printStackTrace();
                return;
            }
        }
        if (floatView.isAdded()) {
            return;
        }
        addView(floatView);
    }

    @Override
    public void dismiss(Class viewClass) {
        FloatView floatView = floatViews.get(viewClass);
        if (floatView != null) {
            // removeView is attempted even if the view is not attached; its failure is caught and
            // printed. onDestroy and the cache removal still follow.
            removeView(floatView);
            floatView.onDestroy();
        }
        floatViews.remove(viewClass);
    }

    private void addView(FloatView floatView) {
        try {//NOSONAR
            windowManager.addView((View) floatView, floatView.getFloatLayoutParams());
            // The flag is set only after the WindowManager accepts the view. A failed add leaves
            // it false, so onStarted or show will try again.
            floatView.setAdded(true);
        } catch (Exception e) {//NOSONAR
            e.printStackTrace();//NOSONAR
        }
    }

    private void removeView(FloatView floatView) {
        try {//NOSONAR
            windowManager.removeView((View) floatView);
            floatView.setAdded(false);
        } catch (Exception e) {//NOSONAR
            e.printStackTrace();//NOSONAR
        }
    }

    @Override
    public View getView(Class viewClass) {
        return (View) floatViews.get(viewClass);
    }

    public WindowManager.LayoutParams createDefaultLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The window type depends on the API level, with one value below API 26 and another from
        // API 26 on.
        if (Build.VERSION.SDK_INT < 26) {
            layoutParams.type = 2003;
        } else {
            layoutParams.type = 2038;
        }

        // Not focusable, so the window does not take key input from the app behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        return layoutParams;
    }

    @Override
    protected void updateView(FloatView floatView) {
        // Only attached views are updated, and errors from the WindowManager are ignored.
        if (floatView.isAdded()) {
            try {
                windowManager.updateViewLayout((View) floatView, floatView.getFloatLayoutParams());
            } catch (Exception e) {//NOSONAR

            }
        }
    }
}
