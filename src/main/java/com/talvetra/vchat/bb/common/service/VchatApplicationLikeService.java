package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.Gson;

/**
 * Application-level helpers: app state, message sessions, channel values and a shared Gson.
 */
public interface VchatApplicationLikeService extends IProvider {

    void createSessionInDb(String userId);

    void setChannelParam(String key, String value);

    void setRoomDataEnabled(boolean enabled);

    void setDebugModeWithTag(boolean value, String tag);

    boolean isMatchTabSelected();

    boolean isLowMemory();

    boolean isInBackground();

    /**
     * Shared Gson instance for the app.
     */
    Gson getGson();

    void showUnsupportedDevice();
}
