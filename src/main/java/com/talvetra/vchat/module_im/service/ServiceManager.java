package com.talvetra.vchat.module_im.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.framework.AppEnvironment;

/**
 * Static holder for the services the IM module gets from the app through ARouter (routes "/im/..."
 * of ARouter$$Group$$im); a field stays null when its provider is not registered.
 */
public final class ServiceManager {
    public static ImRoomLinkService imRoomLinkService;
    public static ImSoulMatchService imSoulMatchService;
    public static PageClassService pageClassService;
    public static VoiceSparkService voiceSparkService;
    public static ImAccountLogoutService imAccountLogoutService;
    public static RoomGiftWindowService roomGiftWindowService;
    /**
     * Touching INSTANCE or any field runs the static block below, which does all the lookups once.
     */
    public static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {
    }

    static {
        // An exception is only printed, so fields set before it keep their value and the rest stay
        // null; every field needs a null check.
        try {
            // ARouter is initialised on this class's first use, before any provider is looked up.
            ARouter.init(AppEnvironment.getContext());
            imRoomLinkService = (ImRoomLinkService) ARouter.getInstance().build("/im/room/link").navigation();
            imSoulMatchService = (ImSoulMatchService) ARouter.getInstance().build("/im/soul/match").navigation();
            pageClassService = (PageClassService) ARouter.getInstance().build("/im/page/class").navigation();
            voiceSparkService = (VoiceSparkService) ARouter.getInstance().build("/im/voice/spark").navigation();
            imAccountLogoutService = (ImAccountLogoutService) ARouter.getInstance().build("/im/account/logout").navigation();
            roomGiftWindowService = (RoomGiftWindowService) ARouter.getInstance().build("/im/room/giftPanelWindow").navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
