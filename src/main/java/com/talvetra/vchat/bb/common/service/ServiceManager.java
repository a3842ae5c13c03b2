/*
 * Single access point for app-wide services. Loading the class sets up ARouter with the app
 * Context, then has ServiceManager$$ARouter$$Autowired fill the public static fields with provider
 * instances. Callers read the fields directly, and the first such read triggers this setup.
 */
package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.framework.AppEnvironment;

import kotlin.Metadata;

@Metadata
public final class ServiceManager {

    /**
     * Declared before the static block so it is already non-null when inject receives it, because
     * static initializers run in textual order.
     */
    public static final ServiceManager INSTANCE = new ServiceManager();

    static {
        try {
            // ARouter.getInstance throws until init has run, so init must come first.
            ARouter.init(AppEnvironment.INSTANCE.getContext());
            ARouter.getInstance().inject(ServiceManager.INSTANCE);
        } catch (Exception e) {
            // A failure is only printed, and every field not yet filled stays null for callers.
            e.printStackTrace();
        }
    }

    /**
     * These fields must stay without initializers; an explicit "= null" would run after the static
     * block and wipe the injected value.
     */
    public static PermissionService permissionService;

    public static AppInitHelperService mAppInitHelperService;

    public static RoomInfoService roomInfoService;

    public static VchatApplicationLikeService vchatApplicationLikeService;

    public static VchatKitService vchatKitService;

    public static VchatLogCacheDataHelperService vchatLogCacheDataHelperService;

    public static VchatUserHelperService vchatUserHelperService;

    public static RoomMembersHelperService roomMembersHelperService;

    public static GotoHelperService gotoHelperService;

    public static StatLogService statLogService;

    public static NotificationUtilService notificationUtilService;

    public static SoulMatchFloatingWindowHelperService soulMatchFloatingWindowHelperService;

    public static FlutterServiceHelperService mFlutterServiceHelperService;

    public static MlnServiceHelperService mMlnServiceHelperService;

    public static RoomFloatingWindowHelperService roomFloatingWindowHelperService;

    public static ShareRoomClipboardHelperService shareRoomClipboardHelperService;

    public static SoulMatchHelperService soulMatchHelperService;

    public static GioLogService gioLogService;

    public static HomeTabManagerService homeTabManagerService;

    public static AccountRouterService accountRouterService;

    public static CosmosImService cosmosImService;

    public static ImSessionService imSessionService;

    public static BbcRoomGiftWindowService bbcRoomGiftWindowService;

    public static GiftChatUnLockService giftChatUnLockService;

    public static ShowOtherDecorateDialogService showOtherDecorateDialogService;

    public static ImagePreviewService imagePreviewService;

    private ServiceManager() {
    }
}
