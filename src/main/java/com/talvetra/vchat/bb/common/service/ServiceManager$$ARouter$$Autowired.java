/*
 * Fills ServiceManager's static service fields by asking ARouter for the provider registered at
 * each route path. ARouter calls inject with the ServiceManager instance once ServiceManager's
 * static block has set the router up. Each build(path).navigation() result is cast to the field's
 * interface and stored. The services are IProvider implementations, which ARouter creates once and
 * caches, so every field holds the shared instance for its path.
 */
package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ServiceManager$$ARouter$$Autowired implements ISyringe {

    /**
     * Robust patch slot that PatchProxy reads on every inject call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When a patch held in changeQuickRedirect supports this call, PatchProxy has already run
        // it, and inject returns without setting any field.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 18838, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast assumes target is the ServiceManager instance; any other object throws
        // ClassCastException before a field is set. The fields are static, so these writes through
        // the instance reference land on the class.
        ServiceManager substitute = (ServiceManager) target;
        // Each path must equal the @Route path of the implementing provider, and the cast throws
        // ClassCastException if that route yields some other type.
        substitute.permissionService = (PermissionService) ARouter.getInstance().build("/app/permission").navigation();

        substitute.mAppInitHelperService = (AppInitHelperService) ARouter.getInstance().build("/app/appinitinfo").navigation();

        substitute.roomInfoService = (RoomInfoService) ARouter.getInstance().build("/app/roominfo").navigation();

        substitute.vchatApplicationLikeService = (VchatApplicationLikeService) ARouter.getInstance().build("/app/vchatapp").navigation();

        substitute.vchatKitService = (VchatKitService) ARouter.getInstance().build("/app/vchatkit").navigation();

        substitute.vchatLogCacheDataHelperService = (VchatLogCacheDataHelperService) ARouter.getInstance().build("/app/vchatlogcachedatahelper").navigation();

        substitute.vchatUserHelperService = (VchatUserHelperService) ARouter.getInstance().build("/app/vchatuserhelper").navigation();

        substitute.roomMembersHelperService = (RoomMembersHelperService) ARouter.getInstance().build("/app/roommembershelper").navigation();

        substitute.gotoHelperService = (GotoHelperService) ARouter.getInstance().build("/app/gotohelper").navigation();

        substitute.statLogService = (StatLogService) ARouter.getInstance().build("/app/log/statLog").navigation();

        substitute.notificationUtilService = (NotificationUtilService) ARouter.getInstance().build("/app/notificationutil").navigation();

        // Routes sit in several groups, named by the first path segment (app, match, apilogin,
        // im), and ARouter loads a group's routes the first time one of its paths is navigated.
        substitute.soulMatchFloatingWindowHelperService = (SoulMatchFloatingWindowHelperService) ARouter.getInstance().build("/match/soulmatchfloatingwindowhelperservice").navigation();

        substitute.mFlutterServiceHelperService = (FlutterServiceHelperService) ARouter.getInstance().build("/app/flutterservice").navigation();

        substitute.mMlnServiceHelperService = (MlnServiceHelperService) ARouter.getInstance().build("/app/mlnservice").navigation();

        substitute.roomFloatingWindowHelperService = (RoomFloatingWindowHelperService) ARouter.getInstance().build("/app/roomfloatingwindowhelperservice").navigation();

        substitute.shareRoomClipboardHelperService = (ShareRoomClipboardHelperService) ARouter.getInstance().build("/app/shareroomclipboardhelperservice").navigation();

        substitute.soulMatchHelperService = (SoulMatchHelperService) ARouter.getInstance().build("/app/soulmatchhelperservice").navigation();

        substitute.gioLogService = (GioLogService) ARouter.getInstance().build("/app/giolog").navigation();

        substitute.homeTabManagerService = (HomeTabManagerService) ARouter.getInstance().build("/app/hometabmanagerservice").navigation();

        substitute.accountRouterService = (AccountRouterService) ARouter.getInstance().build("/apilogin/net/accountrouter").navigation();

        substitute.cosmosImService = (CosmosImService) ARouter.getInstance().build("/app/cosmos/im").navigation();

        substitute.imSessionService = (ImSessionService) ARouter.getInstance().build("/app/session/im").navigation();

        substitute.bbcRoomGiftWindowService = (BbcRoomGiftWindowService) ARouter.getInstance().build("/app/room_gift_panel").navigation();

        substitute.giftChatUnLockService = (GiftChatUnLockService) ARouter.getInstance().build("/im/gift/chatUnlock").navigation();

        substitute.showOtherDecorateDialogService = (ShowOtherDecorateDialogService) ARouter.getInstance().build("/app/other_decorate").navigation();

        // Fields are filled in this order, so a provider whose init reads ServiceManager during
        // this pass still sees the later fields as null.
        substitute.imagePreviewService = (ImagePreviewService) ARouter.getInstance().build("/app/image_preview").navigation();

    }
}
