package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by ApiLogServiceImpl: logs events of API calls.
 */
public interface ApiLogService extends IProvider {

    /**
     * Get this through ARouter, not by construction.
     */
    void logApiEvent(String category, String message, int code);

    void flushApiLogs();
}
