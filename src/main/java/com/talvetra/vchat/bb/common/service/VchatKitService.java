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

    boolean isGiftSdkPlay();

    void startConfigSync();

    String getBackTabGoto();

    void savePassword(SecretPasswordEntity param);

    boolean isHomeActivity(Activity activity);

    boolean isMatchTabSelected(Activity activity);

    boolean isSplashShowing(Activity activity);

    /**
     * The find-chat view stub id for a HomeActivity, 0 for any other activity.
     */
    int getFindChatViewStubId(Activity activity);

    /**
     * The find-result view id for a HomeActivity, 0 for any other activity.
     */
    int getFindResultViewId(Activity activity);

    SQLiteDatabase getDatabase();

    /**
     * Builds a banner WebViewX5View inside parent from a BannerBean.
     */
    WebViewX5View createBannerView(Context context, ViewGroup parent, BannerBean data);

    /**
     * Unbinds a web view from the lifecycle of the given Context.
     */
    void unbindWebView(Context context, WebViewX5View webView);

    /**
     * Stops using the login crypto (virus) key; the app config turns it off when it is unavailable.
     */
    void disableVirusKey();
}
