/*
 * ARouter provider contract for asking whether a user is logged in and for the current account id.
 */
package com.talvetra.module_net.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public abstract interface AccountNetRouterService extends IProvider {
    public abstract Boolean isLoggedIn();
    
    public abstract String getAccountId();
}
