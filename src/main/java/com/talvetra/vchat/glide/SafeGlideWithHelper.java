/*
 * Resolves a Context from a View, support or framework Fragment, Activity or plain Context,
 * preferring a live Activity and otherwise returning the static AppEnvironment.context.
 * getSafeContext dispatches on the argument's runtime type and, for a View, calls findActivity,
 * which unwraps ContextWrapper chains recursively until it reaches an Activity. Debug builds log
 * when only a plain Context is passed or when no live Activity is found.
 */
package com.talvetra.vchat.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SafeGlideWithHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Context getSafeContext(Object activity) {
        // The method is static, so no target object is passed; a supported patch returns its
        // result directly.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 14474, new Class[]{Object.class}, Context.class);
        if (proxyResult.isSupported) {
            return (Context) proxyResult.result;
        }
        Activity context = null;

        // Branch order matters: an Activity is also a Context, so the Activity checks must come
        // before the plain Context check to keep its lifecycle.
        if (activity instanceof View) {
            context = findActivity(((View) activity).getContext());
        } else if (activity instanceof Fragment) {
            // getActivity returns null for a detached Fragment, which then leads to the fallback
            // below.
            context = ((Fragment) activity).getActivity();
        } else if (activity instanceof FragmentActivity) {
            context = (Activity) activity;
        } else if (activity instanceof Activity) {
            context = (Activity) activity;
        } else if (activity instanceof Context) {
            if (AppEnvironment.INSTANCE.isDebug()) {
                VLog.error("SafeGlideWithHelper", "请尽量使用带生命周期的对象，例如FragmentActivity，Activity，Fragment，View。有利于自动回收。" + "context=" + activity);
            }
        } else if (activity instanceof android.app.Fragment) {
            context = ((android.app.Fragment) activity).getActivity();
        }

        // A destroyed Activity is never returned; for example, a View whose Activity has finished
        // gets AppEnvironment.context instead.
        if (context != null && !context.isDestroyed()) {
            return context;
        } else {
            if (AppEnvironment.INSTANCE.isDebug()) {
                VLog.error("SafeGlideWithHelper", "activity=" + context + " isDestroyed=" + (context != null && context.isDestroyed()));
            }
            return AppEnvironment.context;
        }
    }

    private static Activity findActivity(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 14475, new Class[]{Context.class}, Activity.class);
        if (proxyResult.isSupported) {
            return (Activity) proxyResult.result;
        }

        // Ends the recursion when a wrapper has no base context, as well as handling a null
        // argument.
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Each step goes one wrapper deeper; for example, a theme wrapper around an Activity
            // yields that Activity after one step, and a chain ending in a non-wrapper,
            // non-Activity context yields null.
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }
}
