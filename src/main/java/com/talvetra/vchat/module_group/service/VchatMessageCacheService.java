/*
 * Contract for a message cache keyed by message id, declared as an ARouter IProvider so the router
 * can supply its implementation.
 */
package com.talvetra.vchat.module_group.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

/**
 * 消息缓存接口
 */
@Metadata
public interface VchatMessageCacheService extends IProvider {

	int getCacheSize();

	void setMessageRead(String id, boolean read);

	boolean hasMessage(String id);

	void clearCache();

	void removeMessage(String id);
}
