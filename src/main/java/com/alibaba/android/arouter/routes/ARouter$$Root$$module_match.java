package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of the module_match module: its route groups "host", "match", each loaded from its group table on first use.
 */
public class ARouter$$Root$$module_match implements IRouteRoot {
  /**
   * Two groups from one module; each key maps to its own group table class.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("host", ARouter$$Group$$host.class);
    routes.put("match", ARouter$$Group$$match.class);
  }
}
