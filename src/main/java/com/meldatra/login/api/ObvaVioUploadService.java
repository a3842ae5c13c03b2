package com.meldatra.login.api;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The security-data upload service that the login screens report logins and registrations to;
 * the app provides it under the route "/app/sec/upload".
 */
public interface ObvaVioUploadService extends IProvider {
    /**
     * One method per login channel and one per registration channel; each call reports a single
     * event.
     */
    void reportWxLogin();

    void reportQqLogin();

    void reportPhoneLogin();

    void reportUniverseLogin();

    void reportWxRegister();

    void reportQqRegister();

    void reportPhoneRegister();

    void reportUniverseRegister();
}
