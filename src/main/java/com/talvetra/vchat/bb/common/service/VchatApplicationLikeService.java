package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.Gson;

/**
 * Application-level settings and state: channel, debug flags and a shared Gson.
 */
public interface VchatApplicationLikeService extends IProvider {

    void setChannel(String channel);

    void setChannelParam(String key, String value);

    void setDebugMode(boolean value);

    /**
     * Same as setDebugMode, with a tag added.
     */
    void setDebugModeWithTag(boolean value, String tag);

    boolean isForeground();

    boolean isLowMemory();

    boolean isDebugMode();

    /**
     * Shared Gson instance for the app.
     */
    Gson getGson();

    void initApplication();
}
