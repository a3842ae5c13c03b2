/*
 * Registers the single "roomlinkbase" provider route, mapping its path to the room-link control
 * service class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.roomlink.service.RoomLinkControlServiceImpl;

import java.util.Map;

public class ARouter$$Group$$roomlinkbase implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Callers must request the mixed-case key "roomLinkControl"; the lowercase stored path is not
    // a key.
    atlas.put("/roomlinkbase/roomLinkControl", RouteMeta.build(RouteType.PROVIDER, RoomLinkControlServiceImpl.class, "/roomlinkbase/roomlinkcontrol", "roomlinkbase", null, -1, -2147483648));
  }
}
