/*
 * Gives fragments a shared lifecycle skeleton, and each callback first offers the call to
 * PatchProxy and skips its body when that call is handled. onAttach stores the context and passes
 * the arguments to initArguments. onCreate then builds a LoadingDialog and registers it with a
 * LifeHolder that observes the lifecycle. onCreateView inflates getLayoutId into a cached
 * contentView, and onViewCreated runs initView, initData and initEvents in that order. A resumed
 * flag kept by onResume and onPause, plus ActivityTracker's top Activity, drives isFragmentActive,
 * while the loading dialog is shown and hidden on the host Activity's UI thread.
 */
package com.talvetra.vchat.app.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.bb.common.lifecycle.LifeHolder;
import com.talvetra.vchat.chat.common.util.LifecycleInjector;
import com.talvetra.vchat.bb.common.widget.LoadingDialog;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.TimeLog;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set in onAttach from the attach argument; the loading-dialog methods cast it to Activity, so
     * a non-Activity context makes them log the ClassCastException instead of acting.
     */
    protected Context context;
    /**
     * Built in onCreate from context, which is why onAttach must run first; it is also handed to
     * lifeHolder.
     */
    protected LoadingDialog loadingDialog;

    /**
     * Holds the inflated layout between onCreateView and onDestroyView; null means the next
     * onCreateView inflates afresh.
     */
    protected View contentView;
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    public boolean userVisible = false;
    /**
     * Observes this fragment's lifecycle from onCreate until onDestroy removes it, and holds the
     * loading dialog.
     */
    protected LifeHolder lifeHolder = new LifeHolder();


    @Override
    public void onAttach(Context context) {
        // When PatchProxy reports the call as supported, the method returns here and none of the
        // body below runs, including the super call; every overridden method in this class starts
        // the same way.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 15572, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        VLog.info("BaseFragment", "onAttach:" + getClass().getSimpleName());
        // Stored before initArguments so a subclass can already use context there; getArguments is
        // null when no Bundle was set.
        this.context = context;
        initArguments(getArguments());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 15573, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        LifecycleInjector.injectEventObservers(this);
        VLog.info("BaseFragment", "onCreate:" + getClass().getSimpleName());
        // Registered after super.onCreate, so lifeHolder receives lifecycle events from here until
        // onDestroy.
        this.getLifecycle().addObserver(lifeHolder);

        // context is non-null here because onAttach always precedes onCreate.
        loadingDialog = new LoadingDialog(context);
        lifeHolder.addDialog(loadingDialog);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15574, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        VLog.info("BaseFragment", "onStart:" + getClass().getSimpleName());
        //刘海屏
        onNotchHeightChanged(ScreenUtil.INSTANCE.getNotchHeight(AppEnvironment.context));
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15575, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();

        //跟踪Fragment是否处于前台
        resumed = true;

        VLog.info("BaseFragment", "onResume:" + getClass().getSimpleName());
    }

    /**
     * True only between onResume and onPause.
     */
    private boolean resumed = false;

    /**
     * 判断Fragment是否对用户可见：Fragment处于resumed状态，或顶部是半屏Flutter/H5页面
     */
    public boolean isFragmentActive() {
        // Example: a paused fragment whose top Activity's local class name contains
        // "WebviewX5HalfActivity" gives resumed false, then a substring match, so the result is
        // true.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15576, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (resumed) {
            return true;
        }
        // With no tracked top Activity the fragment counts as inactive.
        Activity topActivity = ActivityTracker.INSTANCE.getTopActivity();
        if (topActivity == null) {
            return false;
        }
        if (topActivity.getLocalClassName() == null) {
            return false;
        }
        //判断H5是否打开。打开返回true
        if (topActivity.getLocalClassName().contains("VchatFlutterHalfScreenActivity")       //flutter半屏
                || topActivity.getLocalClassName().contains("WebviewX5HalfActivity")) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15577, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();

        //跟踪Fragment是否处于前台
        resumed = false;

        VLog.info("BaseFragment", "onPause:" + getClass().getSimpleName());
    }


    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15578, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStop();
        VLog.info("BaseFragment", "onStop:" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15579, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        VLog.info("BaseFragment", "onDestroy:" + getClass().getSimpleName());
        this.getLifecycle().removeObserver(lifeHolder);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 15580, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        VLog.info("BaseFragment", "onCreateView:" + getClass().getSimpleName());
        // The splits time the layout-id lookup, the inflation and the onContentViewBound call
        // separately.
        TimeLog timeLog = new TimeLog(getClass().getSimpleName());
        if (contentView == null) {
            int layoutId = getLayoutId();
            timeLog.split("bindContentLayout");
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself; container only supplies layout params.
            contentView = inflater.inflate(layoutId, container, false);
            timeLog.split("inflate");
            // Called only on a fresh inflation, not when a cached contentView is returned.
            onContentViewBound(contentView);
            timeLog.split("bind");
        } else {
            // A cached view still attached to an old parent must be detached, since adding a View
            // that already has a parent throws IllegalStateException.
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
            }
        }

        timeLog.stop();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15581, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();
        // Clearing the cache makes the next onCreateView inflate and bind a new layout.
        contentView = null;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 15582, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        VLog.info("BaseFragment", "onActivityCreated:" + getClass().getSimpleName());
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 15583, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        VLog.info("BaseFragment", "onViewCreated:" + getClass().getSimpleName() + hashCode());
        // By now the view exists, so initView, then initData, then initEvents can rely on it in
        // that order.
        initView();
        initData();
        initEvents();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15584, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // onVisible or onInvisible fires on every call, even when the hint repeats the previous
        // value.
        if (isVisibleToUser) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
        VLog.info("BaseFragment", "setUserVisibleHint:" + getClass().getSimpleName() + " ， isvisiable = " + userVisible);
    }

    public void showLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15585, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Covers calls made before onCreate has built the dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        try {
            ((Activity) context).runOnUiThread(() -> showLoadingDialogOnUi());
        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }

    private void showLoadingDialogOnUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15589, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The posted lambda may run after the fragment is detached, so it does nothing then.
        if (!isAdded()) {
            return;
        }
        LoadingDialog dialog = this.loadingDialog;
        // The isShowing check makes repeated show calls no-ops; hideLoadingDialogOnUi applies the
        // same guard to dismiss.
        if (dialog != null && !dialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15586, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no dialog there is nothing to hide, so nothing is posted.
        if (loadingDialog != null) {
            try {
                ((Activity) context).runOnUiThread(() -> hideLoadingDialogOnUi());
            } catch (Exception e) {
                VLog.error(e.toString());
            }
        }
    }

    private void hideLoadingDialogOnUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15588, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        LoadingDialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * 所在Activity未结束，且为顶部Activity（或无法获取顶部Activity）时返回true
     */
    public boolean isActivityOnTop() {
        boolean onTop = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15587, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Activity activity = getActivity();
        // A finishing or destroyed host, or no host at all, leaves onTop false.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Activity topActivity = ActivityTracker.INSTANCE.getTopActivity();
            // An untracked top Activity is treated as this Activity being on top.
            if (topActivity == null || topActivity == activity) {
                onTop = true;
            }
        }
        return onTop;
    }

    /**
     * 内容布局（contentView）被真正inflate 并且被绑定后会调用，绑定数据等操作在此进行（接受一个参数contentView类型为View）
     *
     * @param contentView
     */
    public void onContentViewBound(@NonNull View contentView) {

    }


    public void initView() {
    }

    /**
     * Receives the notch height read in onStart.
     */
    public void onNotchHeightChanged(int height) {

    }

    /**
     * 获取界面的排版
     *
     * @return 排版id
     */
    public abstract int getLayoutId();


    /**
     * 获取fragment的arguments参数
     */
    public abstract void initArguments(Bundle args);


    public abstract void initData();


    public abstract void initEvents();

    public abstract void refreshData();

    /**
     * Called from setUserVisibleHint(true); onInvisible is its false counterpart.
     */
    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void onRetry() {
    }

    /**
     * Default false; subclasses return true to claim the back press.
     */
    public boolean shouldInterceptBack() {
        return false;
    }

    public void onTitleChanged(String title) {

    }


}
