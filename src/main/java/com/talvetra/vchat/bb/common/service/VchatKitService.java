package com.talvetra.vchat.bb.common.service;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.entity.BannerBean;
import com.talvetra.vchat.bb.common.entity.SecretPasswordEntity;
import com.talvetra.vchat.bb.common.widget.WebViewX5View;

import kotlin.Metadata;

/**
 * Kit helpers: readiness, Activity state queries, database access and banner web views.
 */
@Metadata
public interface VchatKitService extends IProvider {

    /**
     * Check this before using other members; initKit sets the kit up.
     */
    boolean isKitReady();

    void initKit();

    String getKitVersion();

    void savePassword(SecretPasswordEntity param);

    boolean isActivityVisible(Activity activity);

    boolean isActivityFullscreen(Activity activity);

    boolean isActivityInForeground(Activity activity);

    /**
     * Returns an int orientation value for the given Activity.
     */
    int getActivityOrientation(Activity activity);

    /**
     * Navigation bar height for the given Activity, as an int.
     */
    int getNavigationHeight(Activity activity);

    SQLiteDatabase getDatabase();

    /**
     * Builds a banner WebViewX5View inside parent from a BannerBean.
     */
    WebViewX5View createBannerView(Context context, ViewGroup parent, BannerBean data);

    /**
     * Binds an existing web view to the given Context.
     */
    void bindWebView(Context context, WebViewX5View webView);

    /**
     * Stops using the login crypto (virus) key; the app config turns it off when it is unavailable.
     */
    void disableVirusKey();
}
