package com.talvetra.module_net;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.module_net.service.AccountNetRouterService;
import com.talvetra.module_net.service.AppConfigNetService;
import com.talvetra.module_net.service.GsonAdapterService;
import com.talvetra.module_net.service.NetInfoDbService;

/**
 * Holds the ARouter-provided services of the net module as static fields. Any of them is null when
 * no route provider is registered, so callers check each one before use.
 */
public final class ServiceManager {
    public static AppConfigNetService appConfigNetService;
    public static AccountNetRouterService accountNetRouterService;
    public static GsonAdapterService gsonAdapterService;
    public static NetInfoDbService netInfoDbService;

    static {
        // Runs once, on the first use of this class, so ARouter has to be set up by then. A
        // provider registered later is not picked up here.
        ARouter router = ARouter.getInstance();
        appConfigNetService = router.navigation(AppConfigNetService.class);
        accountNetRouterService = router.navigation(AccountNetRouterService.class);
        gsonAdapterService = router.navigation(GsonAdapterService.class);
        netInfoDbService = router.navigation(NetInfoDbService.class);
    }

    private ServiceManager() {
    }
}
