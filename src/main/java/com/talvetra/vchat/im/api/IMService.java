package com.talvetra.vchat.im.api;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The IM module's service as ARouter hands it out: resets the IM session (on logout or account
 * switch).
 */
public interface IMService extends IProvider {
    void resetSession();
}
