/*
 * Holds one static field per room module service interface for callers to read. The static block
 * starts the router with the app context and calls inject on INSTANCE. Any exception there is only
 * printed, so the fields can remain null.
 */
package com.talvetra.vchat.module_room.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.framework.AppEnvironment;

public final class ServiceManager {
    public static PageClassService pageClassService;
    public static VchatUserHelperService vchatUserHelperService;
    public static VchatMessageHelperService vchatMessageHelperService;
    public static HomeRoomPageService homeRoomPageService;
    public static GsonAdapterService gsonAdapterService;
    public static VchatSessionHelperService vchatSessionHelperService;
    public static VchatRedPointDbHelperService vchatRedPointDbHelperService;
    /**
     * It is declared before the static block, so it already exists when inject runs.
     */
    public static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {
    }

    // Initializes the router and fills the static service fields from their routes
    static {
        try {
            ARouter.init(AppEnvironment.getContext());
            ARouter.getInstance().inject(INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
