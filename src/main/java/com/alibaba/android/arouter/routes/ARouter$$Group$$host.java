/*
 * Adds one activity route to the router's lookup map: loadInto puts the key "/host/certification",
 * identical to the stored path, with a RouteMeta naming HostApproveRecordActivity in the host
 * group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.match.activity.HostApproveRecordActivity;

import java.util.Map;

public class ARouter$$Group$$host implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/host/certification", RouteMeta.build(RouteType.ACTIVITY, HostApproveRecordActivity.class, "/host/certification", "host", null, -1, Integer.MIN_VALUE));
  }
}
