/*
 * Registers the application module's provider services with ARouter. loadInto fills the map it is
 * given with one entry per service. Each key is the fully qualified name of a service interface,
 * and each value is a RouteMeta naming the implementing class, its route path and its group. A
 * lookup by interface name then finds the RouteMeta, whose destination is the class to build. This
 * class holds no state of its own, so calling loadInto again only puts equal entries back into the
 * map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.talvetra.vchat.service.ApiLogServiceImpl;
import com.talvetra.vchat.service.AppConfigNetServiceImpl;
import com.talvetra.vchat.service.AppConfigServiceImpl;
import com.talvetra.vchat.service.AppInitInfoServiceImpl;
import com.talvetra.vchat.service.BbcRoomGiftWindowServiceImpl;
import com.talvetra.vchat.service.CacheMessageServiceImpl;
import com.talvetra.vchat.service.CosmosImServiceImpl;
import com.talvetra.vchat.service.FeedApplicationServiceImpl;
import com.talvetra.vchat.service.FeedDataHelperServiceImpl;
import com.talvetra.vchat.service.FlutterServiceHelperServiceImpl;
import com.talvetra.vchat.service.GiftChatUnLockServiceImpl;
import com.talvetra.vchat.service.GioLogServiceImpl;
import com.talvetra.vchat.service.GotoHelperServiceImpl;
import com.talvetra.vchat.service.GsonAdapterServiceImpl;
import com.talvetra.vchat.service.HomeTabManagerServiceImpl;
import com.talvetra.vchat.service.IMServiceImpl;
import com.talvetra.vchat.service.ImAccountLogoutServiceImpl;
import com.talvetra.vchat.service.ImGsonAdapterServiceImpl;
import com.talvetra.vchat.service.ImRoomLinkServiceImpl;
import com.talvetra.vchat.service.ImSessionServiceImpl;
import com.talvetra.vchat.service.ImSoulMatchServiceImpl;
import com.talvetra.vchat.service.ImagePreviewServiceImpl;
import com.talvetra.vchat.service.MlnServiceHelperServiceImpl;
import com.talvetra.vchat.service.ObvaVioUploadServiceImpl;
import com.talvetra.vchat.service.NetInfoDbServiceImpl;
import com.talvetra.vchat.service.NetworkServiceImpl;
import com.talvetra.vchat.service.NotificationServiceImpl;
import com.talvetra.vchat.service.NotificationUtilServiceImpl;
import com.talvetra.vchat.service.PageClassServiceImpl;
import com.talvetra.vchat.service.PermissionServiceImpl;
import com.talvetra.vchat.service.PushServiceImpl;
import com.talvetra.vchat.service.RoomBehaveServiceImpl;
import com.talvetra.vchat.service.RoomFloatingWindowHelperServiceImpl;
import com.talvetra.vchat.service.RoomFloatingWindowServiceImpl;
import com.talvetra.vchat.service.RoomGiftWindowServiceImpl;
import com.talvetra.vchat.service.RoomInfoServiceImpl;
import com.talvetra.vchat.service.RoomMembersServiceImpl;
import com.talvetra.vchat.service.SerializationServiceImpl;
import com.talvetra.vchat.service.ShareRoomClipboardHelperServiceImpl;
import com.talvetra.vchat.service.ShowOtherDecorateDialogServiceImpl;
import com.talvetra.vchat.service.SoulMatchHelperServiceImpl;
import com.talvetra.vchat.service.StatLogServiceImpl;
import com.talvetra.vchat.service.VchatApplicationLikeServiceImpl;
import com.talvetra.vchat.service.VchatKitServiceImpl;
import com.talvetra.vchat.service.VchatLogCacheDataHelperServiceImpl;
import com.talvetra.vchat.service.VchatMessageCacheServiceImpl;
import com.talvetra.vchat.service.VchatUserHelperServiceImpl;
import com.talvetra.vchat.service.VoiceSparkServiceImpl;
import com.talvetra.vchat.service.room.HomePageServiceImpl;
import com.talvetra.vchat.service.room.ImMessageHelperServiceImpl;
import com.talvetra.vchat.service.room.VchatMessageHelperServiceImpl;
import com.talvetra.vchat.service.room.VchatRedPointDbHelperServiceImpl;
import com.talvetra.vchat.service.room.VchatSessionHelperServiceImpl;

import java.util.Map;

/**
 * Implements the library's IProviderGroup contract, whose whole job is the single loadInto method.
 * It has no fields and no constructor logic, so any instance fills the map the same way. The
 * entries span several groups (app, roomlink, im, room and group), so the class name does not
 * limit which groups it registers.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  /**
   * Each put follows Map semantics, so a key that is already present is replaced, not merged.
   * Within this method every key is distinct. If another group's loadInto writes one of these
   * interface names into the same map, whichever call runs later wins. The map must be non-null
   * and writable, because put is called on it directly with no check.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Every entry has the same shape: RouteType.PROVIDER, the implementation class, a path whose
    // first segment equals the group string, a null parameter-type map, priority -1 and an extra
    // value of -2147483648, which is Integer.MIN_VALUE. Here the key is the init-helper
    // interface's name, the destination is AppInitInfoServiceImpl, and the path /app/appinitinfo
    // gives the group app.
    providers.put("com.talvetra.vchat.bb.common.service.AppInitHelperService", RouteMeta.build(RouteType.PROVIDER, AppInitInfoServiceImpl.class, "/app/appinitinfo", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.NetworkService", RouteMeta.build(RouteType.PROVIDER, NetworkServiceImpl.class, "/app/basic/network", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.AppConfigService", RouteMeta.build(RouteType.PROVIDER, AppConfigServiceImpl.class, "/app/config", "app", null, -1, -2147483648));
    providers.put("com.talvetra.module_net.service.AppConfigNetService", RouteMeta.build(RouteType.PROVIDER, AppConfigNetServiceImpl.class, "/app/config/net", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.CosmosImService", RouteMeta.build(RouteType.PROVIDER, CosmosImServiceImpl.class, "/app/cosmos/im", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.feed.service.FeedApplicationService", RouteMeta.build(RouteType.PROVIDER, FeedApplicationServiceImpl.class, "/app/feedapplicationservice", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.feed.service.FeedDataHelperService", RouteMeta.build(RouteType.PROVIDER, FeedDataHelperServiceImpl.class, "/app/feeddatahelperservice", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.FlutterServiceHelperService", RouteMeta.build(RouteType.PROVIDER, FlutterServiceHelperServiceImpl.class, "/app/flutterservice", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.GioLogService", RouteMeta.build(RouteType.PROVIDER, GioLogServiceImpl.class, "/app/giolog", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.GotoHelperService", RouteMeta.build(RouteType.PROVIDER, GotoHelperServiceImpl.class, "/app/gotohelper", "app", null, -1, -2147483648));
    // Three interfaces share the simple name GsonAdapterService, in the net, im and room service
    // packages (here and at the im and room entries below). Because keys are full names, they stay
    // separate. Each maps to its own adapter class and to its own path under /app, /im and /room.
    providers.put("com.talvetra.module_net.service.GsonAdapterService", RouteMeta.build(RouteType.PROVIDER, GsonAdapterServiceImpl.class, "/app/gson/adapter", "app", null, -1, -2147483648));
    // This key is the library's own SerializationService interface rather than an application
    // interface. A lookup of that interface by name therefore resolves to SerializationServiceImpl
    // at path /app/gson/serialization.
    providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, SerializationServiceImpl.class, "/app/gson/serialization", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.HomeTabManagerService", RouteMeta.build(RouteType.PROVIDER, HomeTabManagerServiceImpl.class, "/app/hometabmanagerservice", "app", null, -1, -2147483648));
    // The two IM API keys sit side by side: the message cache under /app/im/message and the SDK
    // service under /app/im/sdk. The paths nest several segments deep, but only the first segment,
    // app, sets the group.
    providers.put("com.talvetra.vchat.im.api.CacheMessageService", RouteMeta.build(RouteType.PROVIDER, CacheMessageServiceImpl.class, "/app/im/message", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.im.api.IMService", RouteMeta.build(RouteType.PROVIDER, IMServiceImpl.class, "/app/im/sdk", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.ImagePreviewService", RouteMeta.build(RouteType.PROVIDER, ImagePreviewServiceImpl.class, "/app/image_preview", "app", null, -1, -2147483648));
    // The log services nest: ApiLogService takes /app/log and StatLogService the longer
    // /app/log/statLog. Paths are plain strings here, so one being a prefix of the other does not
    // tie the two entries together.
    providers.put("com.talvetra.vchat.bb.common.service.ApiLogService", RouteMeta.build(RouteType.PROVIDER, ApiLogServiceImpl.class, "/app/log", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.StatLogService", RouteMeta.build(RouteType.PROVIDER, StatLogServiceImpl.class, "/app/log/statLog", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.MlnServiceHelperService", RouteMeta.build(RouteType.PROVIDER, MlnServiceHelperServiceImpl.class, "/app/mlnservice", "app", null, -1, -2147483648));
    providers.put("com.talvetra.module_net.service.NetInfoDbService", RouteMeta.build(RouteType.PROVIDER, NetInfoDbServiceImpl.class, "/app/net/log", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.NotificationUtilService", RouteMeta.build(RouteType.PROVIDER, NotificationUtilServiceImpl.class, "/app/notificationutil", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.ShowOtherDecorateDialogService", RouteMeta.build(RouteType.PROVIDER, ShowOtherDecorateDialogServiceImpl.class, "/app/other_decorate", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.PermissionService", RouteMeta.build(RouteType.PROVIDER, PermissionServiceImpl.class, "/app/permission", "app", null, -1, -2147483648));
    // The key here comes from a push package outside the app's service namespaces, yet it is bound
    // to PushServiceImpl in the app group. The same holds for the upload service key a few entries
    // below.
    providers.put("com.meldatra.push.PushSDKService", RouteMeta.build(RouteType.PROVIDER, PushServiceImpl.class, "/app/push/sdk", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.roomlink.router.RoomBehaveService", RouteMeta.build(RouteType.PROVIDER, RoomBehaveServiceImpl.class, "/app/room/RoomBehave", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.roomlink.router.RoomFloatingWindowService", RouteMeta.build(RouteType.PROVIDER, RoomFloatingWindowServiceImpl.class, "/app/room/RoomFloatingWindow", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.BbcRoomGiftWindowService", RouteMeta.build(RouteType.PROVIDER, BbcRoomGiftWindowServiceImpl.class, "/app/room_gift_panel", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.RoomFloatingWindowHelperService", RouteMeta.build(RouteType.PROVIDER, RoomFloatingWindowHelperServiceImpl.class, "/app/roomfloatingwindowhelperservice", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.RoomInfoService", RouteMeta.build(RouteType.PROVIDER, RoomInfoServiceImpl.class, "/app/roominfo", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.RoomMembersHelperService", RouteMeta.build(RouteType.PROVIDER, RoomMembersServiceImpl.class, "/app/roommembershelper", "app", null, -1, -2147483648));
    providers.put("com.meldatra.login.api.ObvaVioUploadService", RouteMeta.build(RouteType.PROVIDER, ObvaVioUploadServiceImpl.class, "/app/sec/upload", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.ImSessionService", RouteMeta.build(RouteType.PROVIDER, ImSessionServiceImpl.class, "/app/session/im", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.ShareRoomClipboardHelperService", RouteMeta.build(RouteType.PROVIDER, ShareRoomClipboardHelperServiceImpl.class, "/app/shareroomclipboardhelperservice", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.SoulMatchHelperService", RouteMeta.build(RouteType.PROVIDER, SoulMatchHelperServiceImpl.class, "/app/soulmatchhelperservice", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.VchatApplicationLikeService", RouteMeta.build(RouteType.PROVIDER, VchatApplicationLikeServiceImpl.class, "/app/vchatapp", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.VchatKitService", RouteMeta.build(RouteType.PROVIDER, VchatKitServiceImpl.class, "/app/vchatkit", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.VchatLogCacheDataHelperService", RouteMeta.build(RouteType.PROVIDER, VchatLogCacheDataHelperServiceImpl.class, "/app/vchatlogcachedatahelper", "app", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.VchatUserHelperService", RouteMeta.build(RouteType.PROVIDER, VchatUserHelperServiceImpl.class, "/app/vchatuserhelper", "app", null, -1, -2147483648));
    // From here on the entries leave the app group. This one is in roomlink, and the ones that
    // follow are grouped as im, room and group by the first segment of their paths. The
    // destination ImMessageHelperServiceImpl comes from the room implementation package, although
    // its key is in the roomlink router package.
    providers.put("com.talvetra.vchat.roomlink.router.ImMessageHelperService", RouteMeta.build(RouteType.PROVIDER, ImMessageHelperServiceImpl.class, "/roomlink/vchatMessage/helper", "roomlink", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_im.service.ImAccountLogoutService", RouteMeta.build(RouteType.PROVIDER, ImAccountLogoutServiceImpl.class, "/im/account/logout", "im", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.GiftChatUnLockService", RouteMeta.build(RouteType.PROVIDER, GiftChatUnLockServiceImpl.class, "/im/gift/chatUnlock", "im", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_im.service.GsonAdapterService", RouteMeta.build(RouteType.PROVIDER, ImGsonAdapterServiceImpl.class, "/im/gson/adapter", "im", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_im.service.NotificationService", RouteMeta.build(RouteType.PROVIDER, NotificationServiceImpl.class, "/im/notification", "im", null, -1, -2147483648));
    // The key carries a type argument in angle brackets after the interface name. A map lookup
    // reaches this entry only with that exact string, argument included; the bare interface name
    // is a different key. The room package's PageClassService further down is a separate key with
    // its own implementation.
    providers.put("com.talvetra.vchat.module_im.service.PageClassService<com.talvetra.vchat.activity.HomeActivity>", RouteMeta.build(RouteType.PROVIDER, PageClassServiceImpl.class, "/im/page/class", "im", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_im.service.RoomGiftWindowService", RouteMeta.build(RouteType.PROVIDER, RoomGiftWindowServiceImpl.class, "/im/room/giftPanelWindow", "im", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_im.service.ImRoomLinkService", RouteMeta.build(RouteType.PROVIDER, ImRoomLinkServiceImpl.class, "/im/room/link", "im", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_im.service.ImSoulMatchService", RouteMeta.build(RouteType.PROVIDER, ImSoulMatchServiceImpl.class, "/im/soul/match", "im", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_im.service.VoiceSparkService", RouteMeta.build(RouteType.PROVIDER, VoiceSparkServiceImpl.class, "/im/voice/spark", "im", null, -1, -2147483648));
    // The destination is written with its full package because a different class, also called
    // GsonAdapterServiceImpl, is already imported for the /app/gson/adapter entry. The fully
    // qualified PageClassServiceImpl and VchatUserHelperServiceImpl in the room entries below are
    // written out for the same reason.
    providers.put("com.talvetra.vchat.module_room.service.GsonAdapterService", RouteMeta.build(RouteType.PROVIDER, com.talvetra.vchat.service.room.GsonAdapterServiceImpl.class, "/room/gson/adapter", "room", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_room.service.HomeRoomPageService", RouteMeta.build(RouteType.PROVIDER, HomePageServiceImpl.class, "/room/homeRoomPage/event", "room", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_room.service.VchatSessionHelperService", RouteMeta.build(RouteType.PROVIDER, VchatSessionHelperServiceImpl.class, "/room/im/session", "room", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_room.service.PageClassService", RouteMeta.build(RouteType.PROVIDER, com.talvetra.vchat.service.room.PageClassServiceImpl.class, "/room/page/class", "room", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_room.service.VchatRedPointDbHelperService", RouteMeta.build(RouteType.PROVIDER, VchatRedPointDbHelperServiceImpl.class, "/room/redPoint/db", "room", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.module_room.service.VchatMessageHelperService", RouteMeta.build(RouteType.PROVIDER, VchatMessageHelperServiceImpl.class, "/room/vchatMessage/helper", "room", null, -1, -2147483648));
    // Two interfaces named VchatUserHelperService exist: one in the common service package under
    // /app/vchatuserhelper, and this room one under /room/vchatuser/helper. Each resolves to a
    // different implementation class.
    providers.put("com.talvetra.vchat.module_room.service.VchatUserHelperService", RouteMeta.build(RouteType.PROVIDER, com.talvetra.vchat.service.room.VchatUserHelperServiceImpl.class, "/room/vchatuser/helper", "room", null, -1, -2147483648));
    // The last entry is the only one in the group named group, with path /group/vchatMessageCache.
    // It maps the message cache interface to VchatMessageCacheServiceImpl.
    providers.put("com.talvetra.vchat.module_group.service.VchatMessageCacheService", RouteMeta.build(RouteType.PROVIDER, VchatMessageCacheServiceImpl.class, "/group/vchatMessageCache", "group", null, -1, -2147483648));
  }
}
