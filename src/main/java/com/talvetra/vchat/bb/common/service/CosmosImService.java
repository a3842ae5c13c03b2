package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by CosmosImServiceImpl.
 */
public interface CosmosImService extends IProvider {

    /**
     * Obtained through ARouter; one cached instance serves all callers.
     */
    boolean isImConnected();

    void applyRobustPatch(String data);
}
