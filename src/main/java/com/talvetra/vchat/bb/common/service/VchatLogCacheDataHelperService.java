/*
 * Provider interface that caches error logs, each with a title, content and VchatLocalErrorType,
 * and flushes that cache on request.
 */
package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.app.common.VchatLocalErrorType;

import kotlin.Metadata;

@Metadata
public interface VchatLogCacheDataHelperService extends IProvider {

    void flushCache();

    void cacheErrorLog(String title, String content, VchatLocalErrorType type);
}
