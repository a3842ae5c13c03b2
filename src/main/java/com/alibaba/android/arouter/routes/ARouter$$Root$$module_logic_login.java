package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of the module_logic_login module: its route group "login", each loaded from its group table on first use.
 */
public class ARouter$$Root$$module_logic_login implements IRouteRoot {
  /**
   * One group, "login", distinct from the "apilogin" group of module_api_login.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("login", ARouter$$Group$$login.class);
  }
}
