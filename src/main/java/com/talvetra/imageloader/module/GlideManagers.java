/*
 * Provides static entry points that return the Glide singleton or a request manager scoped to a
 * Context, Activity, FragmentActivity, Fragment or View. Each method first calls PatchProxy.proxy
 * with its arguments; when the result is supported, it returns proxy.result cast to the declared
 * type, otherwise it delegates to Glide.get or Glide.with. changeQuickRedirect is the shared
 * static field passed to every such check.
 */
package com.talvetra.imageloader.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Entry points for Glide and its request managers.
 */
public final class GlideManagers {

    public static Glide getGlide(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 745, new Class[]{Context.class}, Glide.class);
        // Glide.get creates the singleton on first use, which is when the registered Glide modules
        // apply their options and components.
        return proxy.isSupported ? (Glide) proxy.result : Glide.get(context);
    }

    public static ImageRequestManager getRequestManager(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 748, new Class[]{Context.class}, ImageRequestManager.class);
        // The result of Glide.with is cast to ImageRequestManager, so a ClassCastException is thrown
        // here unless the manager type produced for the app is that class.
        return proxy.isSupported ? (ImageRequestManager) proxy.result : (ImageRequestManager) Glide.with(context);
    }

    /**
     * Overloads are chosen at compile time by the argument's static type, so a variable typed
     * FragmentActivity picks the next method, not this one.
     */
    public static ImageRequestManager with(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 749, new Class[]{Activity.class}, ImageRequestManager.class);
        return proxy.isSupported ? (ImageRequestManager) proxy.result : (ImageRequestManager) Glide.with(activity);
    }

    public static ImageRequestManager with(FragmentActivity fragmentActivity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fragmentActivity}, null, changeQuickRedirect, true, 750, new Class[]{FragmentActivity.class}, ImageRequestManager.class);
        return proxy.isSupported ? (ImageRequestManager) proxy.result : (ImageRequestManager) Glide.with(fragmentActivity);
    }

    public static ImageRequestManager with(Fragment fragment) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 751, new Class[]{Fragment.class}, ImageRequestManager.class);
        return proxy.isSupported ? (ImageRequestManager) proxy.result : (ImageRequestManager) Glide.with(fragment);
    }

    /**
     * Glide.with(View) looks for the Fragment or Activity that holds the view and scopes the
     * manager to it.
     */
    public static ImageRequestManager with(View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 752, new Class[]{View.class}, ImageRequestManager.class);
        return proxy.isSupported ? (ImageRequestManager) proxy.result : (ImageRequestManager) Glide.with(view);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
