package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of the module_api_login module: its route group "apilogin", each loaded from its group table on first use.
 */
public class ARouter$$Root$$module_api_login implements IRouteRoot {
  /**
   * One group, "apilogin"; a root table elsewhere using the same name would replace it.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("apilogin", ARouter$$Group$$apilogin.class);
  }
}
