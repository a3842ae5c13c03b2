/*
 * Singleton that holds a VchatMessageCacheService which ARouter injects when the class is first
 * initialized.
 */
package com.talvetra.vchat.module_group.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.framework.AppEnvironment;

import kotlin.Metadata;

@Metadata
public final class ServiceManager {
    public static final ServiceManager INSTANCE = new ServiceManager();
    public static VchatMessageCacheService vchatMessageCacheService;

    static {
        // Any exception from initialization or injection is printed and swallowed, so
        // vchatMessageCacheService can stay null and callers must check it.
        try {
            // set up the router, then let it fill in vchatMessageCacheService
            ARouter.init(AppEnvironment.INSTANCE.getContext());
            ARouter.getInstance().inject(INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ServiceManager() {
    }
}
