package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of the module_room module: its route groups "inRoomPk", "room_module", each loaded from its group table on first use.
 */
public class ARouter$$Root$$module_room implements IRouteRoot {
  /**
   * Group "room_module" is separate from the app module's "room" group.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("inRoomPk", ARouter$$Group$$inRoomPk.class);
    routes.put("room_module", ARouter$$Group$$room_module.class);
  }
}
