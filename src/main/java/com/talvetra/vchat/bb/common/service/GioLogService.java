package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by GioLogServiceImpl.
 */
public interface GioLogService extends IProvider {

    void trackEventWithState(boolean path, String id);

    void flushGioLog();

    /**
     * Obtained through ARouter; one cached instance serves all callers.
     */
    void trackEvent(String id);

    void setGioUserId(String userId);

    void setGioUserProperty(String property);
}
