package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by RoomFloatingWindowHelperServiceImpl.
 */
public interface RoomFloatingWindowHelperService extends IProvider {

    void showFloatingWindow();

    void hideFloatingWindow();

    /**
     * Obtained through ARouter; one cached instance serves all callers.
     */
    boolean isFloatingWindowShowing();
}
