/*
 * Declares an ARouter provider contract with two no-argument, void operations: clearCache and
 * syncMessages.
 */
package com.gartalix.im.api;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public interface CacheMessageService extends IProvider {
    void clearCache();

    void syncMessages();
}
