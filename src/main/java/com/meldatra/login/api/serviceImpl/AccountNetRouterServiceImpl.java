package com.meldatra.login.api.serviceImpl;

import android.content.Context;

import com.talvetra.module_net.service.AccountNetRouterService;
import com.meldatra.login.api.AccountHelper;

import kotlin.Metadata;

/**
 * <p>Description: module account--->module net interaction implement</p>
 */
@Metadata
public final class AccountNetRouterServiceImpl implements AccountNetRouterService {

    @Override
    public Boolean isLoggedIn() {
        return AccountHelper.isLogin();
    }

    /**
     * Hands the net module the value from AccountHelper.getSelfUserId() as the account id.
     */
    @Override
    public String getAccountId() {
        return AccountHelper.getSelfUserId();
    }

    /**
     * Nothing to set up; the router may call this, and it keeps no state.
     */
    @Override
    public void init(Context context) {

    }
}
