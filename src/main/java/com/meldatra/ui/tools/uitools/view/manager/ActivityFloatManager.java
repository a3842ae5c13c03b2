/*
 * Hosts floating views inside the app's own activities rather than in a system window. Each
 * activity gets one full-screen FrameLayout on its decor view, and each float view class has one
 * cached instance shared by all activities. show builds that instance by reflection and attaches
 * it to the current activity's layout. onResumed moves every cached view into the resumed
 * activity's layout. Dragging calls updateView, which re-applies the view's params through the top
 * activity's layout.
 */
package com.meldatra.ui.tools.uitools.view.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.meldatra.ui.tools.uitools.util.AppUtils;
import com.meldatra.ui.tools.uitools.util.ScreenUtils;
import com.meldatra.ui.tools.uitools.view.FloatView;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 把浮窗内容添加在应用中的
 *
 */

public class ActivityFloatManager extends FloatManager {
    /**
     * Holds one overlay layout per activity, created lazily by getOrCreateLayout. This means
     * dismiss, updateView and onResumed may attach a new layout as a side effect. An entry is
     * dropped only in onDestroyed.
     */
    private HashMap<Activity, FrameLayout> activityLayouts = new HashMap<>();
    /**
     * Holds one instance per view class. The same View object is re-parented between activities,
     * so it sits in at most one layout at a time.
     */
    private HashMap<Class<? extends FloatView>, FloatView> floatViews = new HashMap<>();

    public ActivityFloatManager() {
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return createDefaultLayoutParams();
    }

    private FrameLayout getOrCreateLayout(Activity activity) {
        FrameLayout layout = activityLayouts.get(activity);
        if (layout == null) {
            layout = createLayout(activity);
            getDecorView(activity).addView(layout);
            activityLayouts.put(activity, layout);
        }
        return layout;
    }

    private static FrameLayout getDecorView(Activity activity) {
        return (FrameLayout) activity.getWindow().getDecorView();
    }

    /**
     * The overlay fills the decor view but is inset by the status bar height at the top and the
     * navigation bar height at the bottom, when those bars are visible.
     */
    private static FrameLayout createLayout(Activity activity) {
        FrameLayout layout = new FrameLayout(AppUtils.getContext());
        layout.setClipChildren(false);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (ScreenUtils.isStatusBarVisible(activity)) {
            params.topMargin = ScreenUtils.getStatusBarHeight();
        }
        if (ScreenUtils.hasNavigationBar() && ScreenUtils.isNavigationBarVisible(activity)) {
            params.bottomMargin = ScreenUtils.getNavigationBarHeight();
        }
        layout.setLayoutParams(params);
        return layout;
    }

    @Override
    public void show(Activity activity, Class viewClass) {
        // When no activity is given, the top activity is used. If there is none, nothing is shown.
        if (activity == null) {
            activity = AppUtils.getTopActivity();
        }
        if (activity == null) {
            return;
        }

        FrameLayout layout = getOrCreateLayout(activity);
        FloatView floatView = floatViews.get(viewClass);
        // The class needs a constructor taking only a Context. If it is missing or throws, show
        // returns quietly and nothing is cached, so a later call tries again.
        if (floatView == null) {
            try {//NOSONAR
                Constructor constructor = viewClass.getDeclaredConstructor(Context.class);
                floatView = (FloatView) constructor.newInstance(AppUtils.getContext());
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
        addToLayout(activity, layout, floatView);
    }

    @Override
    public void show(Activity activity, Class viewClass, Intent intent) {
        if (activity == null) {
            activity = AppUtils.getTopActivity();
        }
        if (activity == null) {
            return;
        }

        FrameLayout layout = getOrCreateLayout(activity);
        FloatView floatView = floatViews.get(viewClass);
        // The Intent reaches the view only when the instance is first created. Once the instance
        // is cached, later calls ignore the new Intent.
        if (floatView == null) {
            try {//NOSONAR
                Constructor constructor = viewClass.getDeclaredConstructor(Context.class, Intent.class);
                floatView = (FloatView) constructor.newInstance(AppUtils.getContext(), intent);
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
        addToLayout(activity, layout, floatView);
    }

    @Override
    public void dismiss(Class viewClass) {
        // The view is detached from the top activity's layout and destroyed only when a top
        // activity exists. The cache entry is removed in every case, so the next show builds a
        // fresh instance.
        FloatView floatView = floatViews.get(viewClass);
        if (floatView != null) {
            Activity activity = AppUtils.getTopActivity();
            if (activity != null) {
                removeFromLayout(getOrCreateLayout(activity), floatView);
                floatView.onDestroy();
            }
        }
        floatViews.remove(viewClass);
    }

    @Override
    public void onStarted(Activity activity) {
    }

    @Override
    public void onResumed(Activity activity) {
        // Clears this activity's layout, then detaches each cached view from its current parent,
        // which may be another activity's layout, before adding it here. A View that still has a
        // parent cannot be added to another ViewGroup.
        FrameLayout layout = getOrCreateLayout(activity);
        layout.removeAllViews();
        for (FloatView floatView : floatViews.values()) {
            View view = (View) floatView;
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
            addToLayout(activity, layout, floatView);
        }
    }

    @Override
    public void onStopped(Activity activity) {
    }

    @Override
    public void onDestroyed(Activity activity) {
        activityLayouts.remove(activity);
    }

    private void addToLayout(Activity activity, FrameLayout layout, FloatView floatView) {
        try {//NOSONAR
            // The params must be FrameLayout.LayoutParams. Any other type throws here; the
            // exception is printed, the view stays unattached and its added flag is unchanged.
            FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) floatView.getFloatLayoutParams();
            // The mask test matches gravities that include BOTTOM, such as BOTTOM|RIGHT. It does
            // not match TOP, whose bits only partly overlap.
            if ((ps.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {//重新检查下底部边距
                ps = adjustBottomMargin(activity, (FrameLayout.LayoutParams) floatView.getFloatLayoutParams());
            }
            layout.addView((View) floatView, ps);
            floatView.setAdded(true);
        } catch (Exception e) {//NOSONAR
            e.printStackTrace();//NOSONAR
        }
    }

    /**
     * Sets the bottom margin to the navigation bar height when that bar is visible. Otherwise the
     * margin is left as the view set it.
     */
    private FrameLayout.LayoutParams adjustBottomMargin(Activity activity, FrameLayout.LayoutParams ps) {
        if (ScreenUtils.isNavigationBarVisible(activity)) {
            ps.bottomMargin = ScreenUtils.getNavigationBarHeight();
        }
        return ps;
    }

    private void removeFromLayout(FrameLayout frameLayout, FloatView floatView) {
        try {//NOSONAR
            frameLayout.removeView((View) floatView);
            floatView.setAdded(false);
        } catch (Exception e) {//NOSONAR
            e.printStackTrace();//NOSONAR
        }
    }

    @Override
    public View getView(Class viewClass) {
        return (View) floatViews.get(viewClass);
    }

    public FrameLayout.LayoutParams createDefaultLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    /**
     * Called while dragging. It does nothing for a view not marked as added, and it ignores any
     * failure from the layout update.
     */
    @Override
    protected void updateView(FloatView floatView) {
        Activity activity = AppUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        FrameLayout layout = getOrCreateLayout(activity);
        if (floatView.isAdded()) {
            try {
                layout.updateViewLayout((View) floatView, floatView.getFloatLayoutParams());
            } catch (Exception e) {//NOSONAR

            }
        }
    }
}
