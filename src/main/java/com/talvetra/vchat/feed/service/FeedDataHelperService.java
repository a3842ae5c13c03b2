package com.talvetra.vchat.feed.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The feed module's data helper that the app provides (route "/app/feeddatahelperservice"); it asks
 * only for the provider's own {@code init(Context)}.
 */
public interface FeedDataHelperService extends IProvider {
}
