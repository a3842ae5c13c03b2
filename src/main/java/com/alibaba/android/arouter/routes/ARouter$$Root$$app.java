package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of the app module: its route groups "app", "group", "im", "room", "roomlink", each loaded from its group table on first use.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  /**
   * Five groups; each group class is loaded only when first routed to, and put replaces a repeated
   * group name.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("group", ARouter$$Group$$group.class);
    routes.put("im", ARouter$$Group$$im.class);
    routes.put("room", ARouter$$Group$$room.class);
    routes.put("roomlink", ARouter$$Group$$roomlink.class);
  }
}
