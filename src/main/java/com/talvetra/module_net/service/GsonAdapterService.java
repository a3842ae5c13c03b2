/*
 * ARouter provider contract with three getters, each returning a Gson instance, so callers can
 * share JSON converters through the router.
 */
package com.talvetra.module_net.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.Gson;

import kotlin.Metadata;

@Metadata
public abstract interface GsonAdapterService extends IProvider {
    public abstract Gson getGson();
    
    public abstract Gson getGsonPretty();
    
    public abstract Gson getGsonWithNulls();
}
