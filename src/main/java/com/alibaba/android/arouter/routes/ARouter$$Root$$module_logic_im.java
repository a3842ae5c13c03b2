package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of the module_logic_im module: its route group "im_module", each loaded from its group table on first use.
 */
public class ARouter$$Root$$module_logic_im implements IRouteRoot {
  /**
   * Group "im_module" is separate from the app module's "im" group.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("im_module", ARouter$$Group$$im_module.class);
  }
}
