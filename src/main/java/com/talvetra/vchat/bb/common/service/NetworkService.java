package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by NetworkServiceImpl: switches the API host for a user.
 */
public interface NetworkService extends IProvider {

    /**
     * Obtained through ARouter; one cached instance serves all callers.
     */
    void updateNetworkHost(String hostSwitch);
}
