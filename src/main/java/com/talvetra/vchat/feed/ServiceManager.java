/*
 * Holds the feed module's application service. The static block runs once, on first use of the
 * class: it initializes ARouter with the app context and injects INSTANCE, which fills
 * feedApplicationService.
 */
package com.talvetra.vchat.feed;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.feed.service.FeedApplicationService;
import com.talvetra.vchat.framework.AppEnvironment;

import kotlin.Metadata;

/**
 * Service Manager of feed module
 *
 */
@Metadata
public final class ServiceManager {

    @Autowired
    public static FeedApplicationService feedApplicationService;
    /**
     * Declared before the static block, and static initializers run in source order, so INSTANCE
     * is already built when the block injects it.
     */
    public static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {
    }

    static {
        try {
            ARouter.init(AppEnvironment.INSTANCE.getContext());
            ARouter.getInstance().inject(INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
