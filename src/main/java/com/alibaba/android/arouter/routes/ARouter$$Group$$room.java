/*
 * Registers the seven provider routes of the "room" group into the atlas map passed to loadInto,
 * keying each path to a RouteMeta that names a service implementation class. The router then looks
 * a requested path up by exact key, so each key must match the string callers request.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.service.room.GsonAdapterServiceImpl;
import com.talvetra.vchat.service.room.HomePageServiceImpl;
import com.talvetra.vchat.service.room.PageClassServiceImpl;
import com.talvetra.vchat.service.room.VchatMessageHelperServiceImpl;
import com.talvetra.vchat.service.room.VchatRedPointDbHelperServiceImpl;
import com.talvetra.vchat.service.room.VchatSessionHelperServiceImpl;
import com.talvetra.vchat.service.room.VchatUserHelperServiceImpl;

import java.util.Map;

/**
 * Holds no state, so each call writes the same seven entries again and replaces any equal keys
 * already in the map.
 */
public class ARouter$$Group$$room implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/room/gson/adapter", RouteMeta.build(RouteType.PROVIDER, GsonAdapterServiceImpl.class, "/room/gson/adapter", "room", null, -1, -2147483648));
    // The key keeps the mixed case of "homeRoomPage", while the path stored in the RouteMeta is
    // lowercased; lookup goes by key, so callers must use the mixed-case form.
    atlas.put("/room/homeRoomPage/event", RouteMeta.build(RouteType.PROVIDER, HomePageServiceImpl.class, "/room/homeroompage/event", "room", null, -1, -2147483648));
    atlas.put("/room/im/session", RouteMeta.build(RouteType.PROVIDER, VchatSessionHelperServiceImpl.class, "/room/im/session", "room", null, -1, -2147483648));
    atlas.put("/room/page/class", RouteMeta.build(RouteType.PROVIDER, PageClassServiceImpl.class, "/room/page/class", "room", null, -1, -2147483648));
    atlas.put("/room/redPoint/db", RouteMeta.build(RouteType.PROVIDER, VchatRedPointDbHelperServiceImpl.class, "/room/redpoint/db", "room", null, -1, -2147483648));
    atlas.put("/room/vchatMessage/helper", RouteMeta.build(RouteType.PROVIDER, VchatMessageHelperServiceImpl.class, "/room/vchatmessage/helper", "room", null, -1, -2147483648));
    atlas.put("/room/vchatuser/helper", RouteMeta.build(RouteType.PROVIDER, VchatUserHelperServiceImpl.class, "/room/vchatuser/helper", "room", null, -1, -2147483648));
  }
}
