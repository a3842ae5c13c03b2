/*
 * Fetched through ARouter. Callers use it for the A/B config reset after login, logout with a
 * reason, switching servers, clearing caches, and actions that need an Activity.
 */
package com.talvetra.vchat.bb.common.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by AppConfigServiceImpl: the app's cloud config, server switch,
 * platform rules and app data.
 */
public interface AppConfigService extends IProvider {

    void resetAbTestConfig();

    void logout(String reason);

    void setCloudSwitch(boolean isFeatureEnabled);

    void showBirthdayPopup(Activity activity);

    boolean isFeatureEnabled();

    void useTestServer();

    void resetTestServer();

    void clearCloudCache();

    boolean isCloudEnabled();

    void openPlatformRules(Activity activity);

    void openHomeIfLoggedIn();

    void clearImageCache();

    void startBadgeUpdate();
}
