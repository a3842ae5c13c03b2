/*
 * ARouter provider contract for app configuration: a configuration string read with or without an
 * argument, test-environment and network-debug switches, the server host and a key string.
 */
package com.talvetra.module_net.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public abstract interface AppConfigNetService extends IProvider {
    public abstract String getAppConfig(String ppConfig);
    
    public abstract String getAppConfig();
    
    public abstract boolean isTestEnv();
    
    public abstract boolean isNetDebug();
    
    public abstract String getHost();
    
    public abstract String getSecretKey();
}
