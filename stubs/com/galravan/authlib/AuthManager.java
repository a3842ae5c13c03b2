package com.galravan.authlib;

import com.galravan.authbase.AuthManagerConfig;
import com.galravan.authbase.IAuthAbstract;
import com.galravan.authbase.IOfferNumberListener;
import com.galravan.authbase.ITokenListener;
import com.galravan.authbase.LoginResult;
import com.galravan.authbase.OffNumberResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the carrier one-key-login SDK's entry (authlib AuthManager), which no registry serves.
 * There is no carrier gateway here: init reports no carrier (-1), and every number offer or login
 * answers its listener with a failure, so the app falls back to its other login ways.
 */
public class AuthManager extends IAuthAbstract {
    private static final AuthManager INSTANCE = new AuthManager();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    @Override
    public int getISPType() {
        return -1;
    }

    @Override
    public void offerNumber(IOfferNumberListener listener) {
        offerNumber(listener, 0);
    }

    @Override
    public void offerNumber(IOfferNumberListener listener, long timeout) {
        if (authManagerConfig == null) {
            throw new IllegalStateException("AuthManager not initialised");
        }
        super.offerNumber(listener, timeout);
        OffNumberResult result = new OffNumberResult();
        result.desc = "one-key login unavailable";
        callOffNumberResultListener(result);
    }

    @Override
    public void loginAuth(ITokenListener listener) {
        loginAuth(listener, 0);
    }

    @Override
    public void loginAuth(ITokenListener listener, long timeout) {
        if (authManagerConfig == null) {
            throw new IllegalStateException("AuthManager not initialised");
        }
        super.loginAuth(listener, timeout);
        LoginResult result = new LoginResult();
        result.desc = "one-key login unavailable";
        callTokenResultListener(result);
    }

    @Override
    public Map<String, String> getRequestBodyMap() {
        return new HashMap<>();
    }
}
