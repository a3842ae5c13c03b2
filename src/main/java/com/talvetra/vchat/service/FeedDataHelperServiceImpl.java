/*
 * Empty FeedDataHelperService implementation. It declares only the Robust hook field, an init that
 * ignores its Context and a constructor, and adds no behaviour.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.feed.service.FeedDataHelperService;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class FeedDataHelperServiceImpl implements FeedDataHelperService {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @java.lang.Override()
    public void init(Context context) {
    }
    
    public FeedDataHelperServiceImpl() {
        super();
    }
}
