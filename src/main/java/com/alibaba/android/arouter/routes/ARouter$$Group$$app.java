/*
 * Fills ARouter's route table with the "app" group: 21 ACTIVITY routes that navigation starts as
 * screens and 38 PROVIDER routes that the library returns as service objects. Each key maps to a
 * RouteMeta built from the target class, a lower-case copy of the path, the group name "app" and
 * the same fixed defaults. loadInto writes only into the map it is given and the class has no
 * fields. The order of the puts therefore matters only where a key repeats, and no key repeats
 * here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.activity.BecomeVipActivity;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.activity.VchatFlutterActivity;
import com.talvetra.vchat.activity.VchatFlutterHalfScreenActivity;
import com.talvetra.vchat.activity.report.ReportNewChoiceActivity;
import com.talvetra.vchat.activity.report.ReportNewPublishActivity;
import com.talvetra.vchat.activity.setting.AboutActivity;
import com.talvetra.vchat.activity.setting.AccountActivity;
import com.talvetra.vchat.activity.setting.BlackListActivity;
import com.talvetra.vchat.activity.setting.FeedbackActivity;
import com.talvetra.vchat.activity.setting.HideInterviewActivity;
import com.talvetra.vchat.activity.setting.OtherSettingActivity;
import com.talvetra.vchat.activity.setting.PrivateSettingActivity;
import com.talvetra.vchat.activity.setting.PushSettingActivity;
import com.talvetra.vchat.activity.setting.SettingActivity;
import com.talvetra.vchat.activity.setting.VipPrivilegeSettingActivity;
import com.talvetra.vchat.mln.activity.MuaActivity;
import com.talvetra.vchat.mln.activity.MuaTraActivity;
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
import com.talvetra.vchat.service.GioLogServiceImpl;
import com.talvetra.vchat.service.GotoHelperServiceImpl;
import com.talvetra.vchat.service.GsonAdapterServiceImpl;
import com.talvetra.vchat.service.HomeTabManagerServiceImpl;
import com.talvetra.vchat.service.IMServiceImpl;
import com.talvetra.vchat.service.ImSessionServiceImpl;
import com.talvetra.vchat.service.ImagePreviewServiceImpl;
import com.talvetra.vchat.service.MlnServiceHelperServiceImpl;
import com.talvetra.vchat.service.ObvaVioUploadServiceImpl;
import com.talvetra.vchat.service.NetInfoDbServiceImpl;
import com.talvetra.vchat.service.NetworkServiceImpl;
import com.talvetra.vchat.service.NotificationUtilServiceImpl;
import com.talvetra.vchat.service.PermissionServiceImpl;
import com.talvetra.vchat.service.PushServiceImpl;
import com.talvetra.vchat.service.RoomBehaveServiceImpl;
import com.talvetra.vchat.service.RoomFloatingWindowHelperServiceImpl;
import com.talvetra.vchat.service.RoomFloatingWindowServiceImpl;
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
import com.talvetra.vchat.service.VchatUserHelperServiceImpl;
import com.talvetra.vchat.web.activity.WebviewX5Activity;
import com.talvetra.vchat.web.activity.WebviewX5HalfActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Every entry passes null for the parameter-type map, -1 as priority and Integer.MIN_VALUE as
   * extra, so no route in this group declares argument types or differs from another in those two
   * numbers.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Entries are listed in sorted key order, but the map does not depend on that order, so a new
    // route can go anywhere in the list as long as its key is new.
    atlas.put("/app/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/app/about", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/account", RouteMeta.build(RouteType.ACTIVITY, AccountActivity.class, "/app/account", "app", null, -1, Integer.MIN_VALUE));
    // A PROVIDER route: requesting "/app/appinitinfo" gives back an AppInitInfoServiceImpl object
    // from the library rather than starting an activity.
    atlas.put("/app/appinitinfo", RouteMeta.build(RouteType.PROVIDER, AppInitInfoServiceImpl.class, "/app/appinitinfo", "app", null, -1, Integer.MIN_VALUE));
    // The key has three segments, but only the first, "app", matches the group argument; deeper
    // segments such as "basic" are simply part of the key.
    atlas.put("/app/basic/network", RouteMeta.build(RouteType.PROVIDER, NetworkServiceImpl.class, "/app/basic/network", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/become_vip", RouteMeta.build(RouteType.ACTIVITY, BecomeVipActivity.class, "/app/become_vip", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/black/list", RouteMeta.build(RouteType.ACTIVITY, BlackListActivity.class, "/app/black/list", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/config", RouteMeta.build(RouteType.PROVIDER, AppConfigServiceImpl.class, "/app/config", "app", null, -1, Integer.MIN_VALUE));
    // "/app/config" and "/app/config/net" are separate keys bound to different classes, and lookup
    // uses the whole key, so neither acts as a prefix of the other.
    atlas.put("/app/config/net", RouteMeta.build(RouteType.PROVIDER, AppConfigNetServiceImpl.class, "/app/config/net", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/cosmos/im", RouteMeta.build(RouteType.PROVIDER, CosmosImServiceImpl.class, "/app/cosmos/im", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/feed/back", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/app/feed/back", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/feedapplicationservice", RouteMeta.build(RouteType.PROVIDER, FeedApplicationServiceImpl.class, "/app/feedapplicationservice", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/feeddatahelperservice", RouteMeta.build(RouteType.PROVIDER, FeedDataHelperServiceImpl.class, "/app/feeddatahelperservice", "app", null, -1, Integer.MIN_VALUE));
    // "/app/flutter" and "/app/flutter_half_screen" start two different activity classes, while
    // "/app/flutterservice" below is a provider, not a screen.
    atlas.put("/app/flutter", RouteMeta.build(RouteType.ACTIVITY, VchatFlutterActivity.class, "/app/flutter", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/flutter_half_screen", RouteMeta.build(RouteType.ACTIVITY, VchatFlutterHalfScreenActivity.class, "/app/flutter_half_screen", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/flutterservice", RouteMeta.build(RouteType.PROVIDER, FlutterServiceHelperServiceImpl.class, "/app/flutterservice", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/giolog", RouteMeta.build(RouteType.PROVIDER, GioLogServiceImpl.class, "/app/giolog", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/gotohelper", RouteMeta.build(RouteType.PROVIDER, GotoHelperServiceImpl.class, "/app/gotohelper", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/gson/adapter", RouteMeta.build(RouteType.PROVIDER, GsonAdapterServiceImpl.class, "/app/gson/adapter", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/gson/serialization", RouteMeta.build(RouteType.PROVIDER, SerializationServiceImpl.class, "/app/gson/serialization", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/hide_interview", RouteMeta.build(RouteType.ACTIVITY, HideInterviewActivity.class, "/app/hide_interview", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/app/home", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/hometabmanagerservice", RouteMeta.build(RouteType.PROVIDER, HomeTabManagerServiceImpl.class, "/app/hometabmanagerservice", "app", null, -1, Integer.MIN_VALUE));
    // "/app/im/message" maps to CacheMessageServiceImpl and "/app/im/sdk" maps to IMServiceImpl;
    // "/app/session/im" and "/app/cosmos/im" are further keys with their own classes, so choose a
    // key by the class it binds, not by its wording.
    atlas.put("/app/im/message", RouteMeta.build(RouteType.PROVIDER, CacheMessageServiceImpl.class, "/app/im/message", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/im/sdk", RouteMeta.build(RouteType.PROVIDER, IMServiceImpl.class, "/app/im/sdk", "app", null, -1, Integer.MIN_VALUE));
    // "/app/image_preview" is registered as a PROVIDER, so requesting it returns an
    // ImagePreviewServiceImpl object instead of opening a screen.
    atlas.put("/app/image_preview", RouteMeta.build(RouteType.PROVIDER, ImagePreviewServiceImpl.class, "/app/image_preview", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/log", RouteMeta.build(RouteType.PROVIDER, ApiLogServiceImpl.class, "/app/log", "app", null, -1, Integer.MIN_VALUE));
    // The key has a capital L but the stored path is lower case: key "/app/log/statLog" versus
    // path "/app/log/statlog". A request must spell the key exactly as it is written in this put.
    atlas.put("/app/log/statLog", RouteMeta.build(RouteType.PROVIDER, StatLogServiceImpl.class, "/app/log/statlog", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/mlnservice", RouteMeta.build(RouteType.PROVIDER, MlnServiceHelperServiceImpl.class, "/app/mlnservice", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/mua", RouteMeta.build(RouteType.ACTIVITY, MuaActivity.class, "/app/mua", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/muatran", RouteMeta.build(RouteType.ACTIVITY, MuaTraActivity.class, "/app/muatran", "app", null, -1, Integer.MIN_VALUE));
    // "/app/net/log" is served by NetInfoDbServiceImpl, which is a different class from
    // ApiLogServiceImpl under "/app/log", so the key alone does not show which class serves it.
    atlas.put("/app/net/log", RouteMeta.build(RouteType.PROVIDER, NetInfoDbServiceImpl.class, "/app/net/log", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/notificationutil", RouteMeta.build(RouteType.PROVIDER, NotificationUtilServiceImpl.class, "/app/notificationutil", "app", null, -1, Integer.MIN_VALUE));
    // The key "/app/notify/setting" opens PushSettingActivity; the key and the class name share no
    // wording, so find routes by key when editing.
    atlas.put("/app/notify/setting", RouteMeta.build(RouteType.ACTIVITY, PushSettingActivity.class, "/app/notify/setting", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/other_decorate", RouteMeta.build(RouteType.PROVIDER, ShowOtherDecorateDialogServiceImpl.class, "/app/other_decorate", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/other_setting", RouteMeta.build(RouteType.ACTIVITY, OtherSettingActivity.class, "/app/other_setting", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/permission", RouteMeta.build(RouteType.PROVIDER, PermissionServiceImpl.class, "/app/permission", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/private/setting", RouteMeta.build(RouteType.ACTIVITY, PrivateSettingActivity.class, "/app/private/setting", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/push/sdk", RouteMeta.build(RouteType.PROVIDER, PushServiceImpl.class, "/app/push/sdk", "app", null, -1, Integer.MIN_VALUE));
    // Two keys point at ReportNewChoiceActivity: "/app/report_detail" here and
    // "/app/report_new_choice" below. Either path opens the same screen, so a change to that
    // activity affects both.
    atlas.put("/app/report_detail", RouteMeta.build(RouteType.ACTIVITY, ReportNewChoiceActivity.class, "/app/report_detail", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/report_new_choice", RouteMeta.build(RouteType.ACTIVITY, ReportNewChoiceActivity.class, "/app/report_new_choice", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/report_new_publish", RouteMeta.build(RouteType.ACTIVITY, ReportNewPublishActivity.class, "/app/report_new_publish", "app", null, -1, Integer.MIN_VALUE));
    // Another mixed-case key: "/app/room/RoomBehave" is stored with the path
    // "/app/room/roombehave", and the same holds for "/app/room/RoomFloatingWindow" on the next
    // line.
    atlas.put("/app/room/RoomBehave", RouteMeta.build(RouteType.PROVIDER, RoomBehaveServiceImpl.class, "/app/room/roombehave", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/room/RoomFloatingWindow", RouteMeta.build(RouteType.PROVIDER, RoomFloatingWindowServiceImpl.class, "/app/room/roomfloatingwindow", "app", null, -1, Integer.MIN_VALUE));
    // "/app/room_gift_panel" binds BbcRoomGiftWindowServiceImpl as a PROVIDER, so requesting it
    // returns a service object, not a screen.
    atlas.put("/app/room_gift_panel", RouteMeta.build(RouteType.PROVIDER, BbcRoomGiftWindowServiceImpl.class, "/app/room_gift_panel", "app", null, -1, Integer.MIN_VALUE));
    // Flat, all-lower-case keys like this one are identical to their stored paths.
    atlas.put("/app/roomfloatingwindowhelperservice", RouteMeta.build(RouteType.PROVIDER, RoomFloatingWindowHelperServiceImpl.class, "/app/roomfloatingwindowhelperservice", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/roominfo", RouteMeta.build(RouteType.PROVIDER, RoomInfoServiceImpl.class, "/app/roominfo", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/roommembershelper", RouteMeta.build(RouteType.PROVIDER, RoomMembersServiceImpl.class, "/app/roommembershelper", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/sec/upload", RouteMeta.build(RouteType.PROVIDER, ObvaVioUploadServiceImpl.class, "/app/sec/upload", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/session/im", RouteMeta.build(RouteType.PROVIDER, ImSessionServiceImpl.class, "/app/session/im", "app", null, -1, Integer.MIN_VALUE));
    // "/app/setting" opens SettingActivity. The other activities from the same setting package
    // each have their own key, such as "/app/about", "/app/account", "/app/black/list",
    // "/app/feed/back", "/app/hide_interview", "/app/notify/setting", "/app/other_setting",
    // "/app/private/setting" and "/app/vip_privilege_set".
    atlas.put("/app/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/setting", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/shareroomclipboardhelperservice", RouteMeta.build(RouteType.PROVIDER, ShareRoomClipboardHelperServiceImpl.class, "/app/shareroomclipboardhelperservice", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/soulmatchhelperservice", RouteMeta.build(RouteType.PROVIDER, SoulMatchHelperServiceImpl.class, "/app/soulmatchhelperservice", "app", null, -1, Integer.MIN_VALUE));
    // "/app/vchatapp", "/app/vchatkit", "/app/vchatlogcachedatahelper" and "/app/vchatuserhelper"
    // are all PROVIDER routes; the class named in each is the implementation the library creates
    // for that key.
    atlas.put("/app/vchatapp", RouteMeta.build(RouteType.PROVIDER, VchatApplicationLikeServiceImpl.class, "/app/vchatapp", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/vchatkit", RouteMeta.build(RouteType.PROVIDER, VchatKitServiceImpl.class, "/app/vchatkit", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/vchatlogcachedatahelper", RouteMeta.build(RouteType.PROVIDER, VchatLogCacheDataHelperServiceImpl.class, "/app/vchatlogcachedatahelper", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/vchatuserhelper", RouteMeta.build(RouteType.PROVIDER, VchatUserHelperServiceImpl.class, "/app/vchatuserhelper", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/vip_privilege_set", RouteMeta.build(RouteType.ACTIVITY, VipPrivilegeSettingActivity.class, "/app/vip_privilege_set", "app", null, -1, Integer.MIN_VALUE));
    // Both web keys contain "webPage" with a capital P while their stored paths use "webpage":
    // "/app/webPage/half/web" opens WebviewX5HalfActivity and "/app/webPage/web" opens
    // WebviewX5Activity.
    atlas.put("/app/webPage/half/web", RouteMeta.build(RouteType.ACTIVITY, WebviewX5HalfActivity.class, "/app/webpage/half/web", "app", null, -1, Integer.MIN_VALUE));
    // A new route needs one more put with an unused key, its RouteType, its target class, the
    // lower-cased path and the group name "app", following the same pattern as the entries above.
    atlas.put("/app/webPage/web", RouteMeta.build(RouteType.ACTIVITY, WebviewX5Activity.class, "/app/webpage/web", "app", null, -1, Integer.MIN_VALUE));
  }
}
