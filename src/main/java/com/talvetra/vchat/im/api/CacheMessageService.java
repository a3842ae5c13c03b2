package com.talvetra.vchat.im.api;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The message cache of the IM module as ARouter hands it out: clear drops the cached messages,
 * flush writes them out.
 */
public interface CacheMessageService extends IProvider {
    void clearMessageCache();

    void flushMessageCache();
}
