/*
 * Describes HomeActivity to the IM module. It answers whether an activity is that page and whether
 * it counts as resumed, and it returns the page class and an int page type.
 */
package com.talvetra.vchat.service;

import android.app.Activity;
import android.content.Context;

import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.module_im.service.PageClassService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class PageClassServiceImpl implements PageClassService<HomeActivity> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean isOnPage(Activity activity) {
        return activity instanceof HomeActivity;
    }

    @Override
    public boolean isPageResumed(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 62163, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Any activity that is not a HomeActivity, including null, counts as resumed. A
        // HomeActivity counts as resumed only while no popup is showing.
        HomeActivity it2 = (HomeActivity) (!(activity instanceof HomeActivity) ? null : activity);
        return !(it2 != null && it2.isPopupShowing());
    }

    @Override
    public Class<HomeActivity> getPageClass() {
        return HomeActivity.class;
    }

    @Override
    public int getPageType() {
        // The page type returned is the launcher mipmap resource id, a fixed int generated at
        // build time.
        return R.mipmap.ic_launcher;
    }

    @Override
    public void init(Context context) {
    }
}
