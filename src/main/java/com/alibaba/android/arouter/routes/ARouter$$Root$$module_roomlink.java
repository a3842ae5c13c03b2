package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of the module_roomlink module: its route group "roomlinkbase", each loaded from its group table on first use.
 */
public class ARouter$$Root$$module_roomlink implements IRouteRoot {
  /**
   * Group "roomlinkbase" is separate from the app module's "roomlink" group.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("roomlinkbase", ARouter$$Group$$roomlinkbase.class);
  }
}
