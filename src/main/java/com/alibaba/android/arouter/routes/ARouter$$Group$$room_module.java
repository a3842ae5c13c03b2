package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.module_room.activity.AddRoomManagementActivity;
import com.talvetra.vchat.module_room.activity.CreateRoomActivity;
import com.talvetra.vchat.module_room.activity.CreateRoomV2Activity;
import com.talvetra.vchat.module_room.activity.CreateRoomV3Activity;
import com.talvetra.vchat.module_room.activity.FriendOnlineRoomActivity;
import com.talvetra.vchat.module_room.activity.GroupRoomListActivity;
import com.talvetra.vchat.module_room.activity.InviteJoinRoomActivity;
import com.talvetra.vchat.module_room.activity.ModifyRoomNameActivity;
import com.talvetra.vchat.module_room.activity.MyHosterRoomActivity;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.activity.RoomBlackListActivity;
import com.talvetra.vchat.module_room.activity.RoomCloseActivity;
import com.talvetra.vchat.module_room.activity.RoomClosedRelationActivity;
import com.talvetra.vchat.module_room.activity.SearchUserBroadcastActivity;
import com.talvetra.vchat.module_room.activity.SetRoomManagementPermissionsActivity;
import com.talvetra.vchat.module_room.service.impl.RoomDataHandleServiceImpl;
import com.talvetra.vchat.module_room.service.impl.RoomFloatingWindowServiceImpl;
import com.talvetra.vchat.module_room.service.impl.RoomModuleEventServiceImpl;
import com.talvetra.vchat.module_room.service.impl.VchatLogCacheServiceImpl;

import java.util.Map;

/**
 * Only loadInto is declared, and it holds no state between calls.
 */
public class ARouter$$Group$$room_module implements IRouteGroup {
  /**
   * Each put stands alone, and every key here is distinct. Lookup goes by key, so the order of the
   * puts has no effect on which entry a path resolves to.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key and stored path differ only in case: "/room_module/AddRoomManagementActivity" is the
    // key, and "/room_module/addroommanagementactivity" is kept inside the RouteMeta. A caller
    // requesting the lowercase form misses this key.
    atlas.put("/room_module/AddRoomManagementActivity", RouteMeta.build(RouteType.ACTIVITY, AddRoomManagementActivity.class, "/room_module/addroommanagementactivity", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/RoomBlackListActivity", RouteMeta.build(RouteType.ACTIVITY, RoomBlackListActivity.class, "/room_module/roomblacklistactivity", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/RoomCloseActivity", RouteMeta.build(RouteType.ACTIVITY, RoomCloseActivity.class, "/room_module/roomcloseactivity", "room_module", null, -1, -2147483648));
    // Three create-room screens sit under nested keys "/create/activity", ".../v2" and ".../v3".
    // Matching is by whole key, so requesting "/room_module/create/activity" always yields
    // CreateRoomActivity and never a versioned screen.
    atlas.put("/room_module/create/activity", RouteMeta.build(RouteType.ACTIVITY, CreateRoomActivity.class, "/room_module/create/activity", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/create/activity/v2", RouteMeta.build(RouteType.ACTIVITY, CreateRoomV2Activity.class, "/room_module/create/activity/v2", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/create/activity/v3", RouteMeta.build(RouteType.ACTIVITY, CreateRoomV3Activity.class, "/room_module/create/activity/v3", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/friendOnlineRoomActivity", RouteMeta.build(RouteType.ACTIVITY, FriendOnlineRoomActivity.class, "/room_module/friendonlineroomactivity", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/groupListActivity", RouteMeta.build(RouteType.ACTIVITY, GroupRoomListActivity.class, "/room_module/grouplistactivity", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/invite", RouteMeta.build(RouteType.ACTIVITY, InviteJoinRoomActivity.class, "/room_module/invite", "room_module", null, -1, -2147483648));
    // The route type, not the path, decides what the router does with the class. This PROVIDER
    // entry is instantiated as a service, while the ACTIVITY entries around it are launched as
    // screens.
    atlas.put("/room_module/logCache", RouteMeta.build(RouteType.PROVIDER, VchatLogCacheServiceImpl.class, "/room_module/logcache", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/mineHosterRoomActivity", RouteMeta.build(RouteType.ACTIVITY, MyHosterRoomActivity.class, "/room_module/minehosterroomactivity", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/roomActivity", RouteMeta.build(RouteType.ACTIVITY, RoomActivity.class, "/room_module/roomactivity", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/roomClosedRelationActivity", RouteMeta.build(RouteType.ACTIVITY, RoomClosedRelationActivity.class, "/room_module/roomclosedrelationactivity", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/roomDataHandle", RouteMeta.build(RouteType.PROVIDER, RoomDataHandleServiceImpl.class, "/room_module/roomdatahandle", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/roomFloatingWindow", RouteMeta.build(RouteType.PROVIDER, RoomFloatingWindowServiceImpl.class, "/room_module/roomfloatingwindow", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/roomNameActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyRoomNameActivity.class, "/room_module/roomnameactivity", "room_module", null, -1, -2147483648));
    // This key is already lowercase, so the key and the stored path are the same string.
    atlas.put("/room_module/room_module_event", RouteMeta.build(RouteType.PROVIDER, RoomModuleEventServiceImpl.class, "/room_module/room_module_event", "room_module", null, -1, -2147483648));
    atlas.put("/room_module/searchUserBroadcastActivity", RouteMeta.build(RouteType.ACTIVITY, SearchUserBroadcastActivity.class, "/room_module/searchuserbroadcastactivity", "room_module", null, -1, -2147483648));
    // In the ARouter build signature, the trailing arguments are the parameter-type map (null,
    // none recorded), priority -1 and an extra int of -2147483648, which equals Integer.MIN_VALUE.
    // Every entry in this group passes the same three values.
    atlas.put("/room_module/setRoomManagementPermissionsActivity", RouteMeta.build(RouteType.ACTIVITY, SetRoomManagementPermissionsActivity.class, "/room_module/setroommanagementpermissionsactivity", "room_module", null, -1, -2147483648));
  }
}
