/*
 * Fills the router's path-to-RouteMeta map for the im group with nine provider routes, each
 * binding a path to a service implementation class. loadInto only writes into the map it is given
 * and keeps no state of its own. It can be called on an empty map or on one that already holds
 * other entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.service.GiftChatUnLockServiceImpl;
import com.talvetra.vchat.service.ImAccountLogoutServiceImpl;
import com.talvetra.vchat.service.ImGsonAdapterServiceImpl;
import com.talvetra.vchat.service.ImRoomLinkServiceImpl;
import com.talvetra.vchat.service.ImSoulMatchServiceImpl;
import com.talvetra.vchat.service.NotificationServiceImpl;
import com.talvetra.vchat.service.PageClassServiceImpl;
import com.talvetra.vchat.service.RoomGiftWindowServiceImpl;
import com.talvetra.vchat.service.VoiceSparkServiceImpl;

import java.util.Map;

public class ARouter$$Group$$im implements IRouteGroup {
  /**
   * Map.put replaces any entry already stored under the same key, so calling loadInto twice still
   * leaves just these nine entries.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // After the class come the stored path, the group name, a null parameter-type map, priority -1
    // and extra Integer.MIN_VALUE; every route in this group passes the same last three.
    atlas.put("/im/account/logout", RouteMeta.build(RouteType.PROVIDER, ImAccountLogoutServiceImpl.class, "/im/account/logout", "im", null, -1, Integer.MIN_VALUE));
    // Key and stored path differ in case: the entry sits under "/im/gift/chatUnlock" while its
    // RouteMeta reports "/im/gift/chatunlock".
    atlas.put("/im/gift/chatUnlock", RouteMeta.build(RouteType.PROVIDER, GiftChatUnLockServiceImpl.class, "/im/gift/chatunlock", "im", null, -1, Integer.MIN_VALUE));
    atlas.put("/im/gson/adapter", RouteMeta.build(RouteType.PROVIDER, ImGsonAdapterServiceImpl.class, "/im/gson/adapter", "im", null, -1, Integer.MIN_VALUE));
    atlas.put("/im/notification", RouteMeta.build(RouteType.PROVIDER, NotificationServiceImpl.class, "/im/notification", "im", null, -1, Integer.MIN_VALUE));
    atlas.put("/im/page/class", RouteMeta.build(RouteType.PROVIDER, PageClassServiceImpl.class, "/im/page/class", "im", null, -1, Integer.MIN_VALUE));
    // The same case split applies here: the key is "/im/room/giftPanelWindow" and the RouteMeta
    // path is "/im/room/giftpanelwindow".
    atlas.put("/im/room/giftPanelWindow", RouteMeta.build(RouteType.PROVIDER, RoomGiftWindowServiceImpl.class, "/im/room/giftpanelwindow", "im", null, -1, Integer.MIN_VALUE));
    atlas.put("/im/room/link", RouteMeta.build(RouteType.PROVIDER, ImRoomLinkServiceImpl.class, "/im/room/link", "im", null, -1, Integer.MIN_VALUE));
    atlas.put("/im/soul/match", RouteMeta.build(RouteType.PROVIDER, ImSoulMatchServiceImpl.class, "/im/soul/match", "im", null, -1, Integer.MIN_VALUE));
    atlas.put("/im/voice/spark", RouteMeta.build(RouteType.PROVIDER, VoiceSparkServiceImpl.class, "/im/voice/spark", "im", null, -1, Integer.MIN_VALUE));
  }
}
