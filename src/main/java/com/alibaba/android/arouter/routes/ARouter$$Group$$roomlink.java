/*
 * Registers one provider route in the "roomlink" group. Its path shares the "vchatMessage/helper"
 * tail with a "room" group route but resolves separately, because the first segment differs.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.service.room.ImMessageHelperServiceImpl;

import java.util.Map;

public class ARouter$$Group$$roomlink implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps "vchatMessage" mixed case, while the stored path is lowercased.
    atlas.put("/roomlink/vchatMessage/helper", RouteMeta.build(RouteType.PROVIDER, ImMessageHelperServiceImpl.class, "/roomlink/vchatmessage/helper", "roomlink", null, -1, -2147483648));
  }
}
