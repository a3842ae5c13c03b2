/*
 * Registers one PROVIDER route, "/group/vchatMessageCache", under the group named "group", binding
 * it to VchatMessageCacheServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.service.VchatMessageCacheServiceImpl;

import java.util.Map;

public class ARouter$$Group$$group implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps a capital M while the stored path is "/group/vchatmessagecache", so callers
    // must use the key's spelling.
    atlas.put("/group/vchatMessageCache", RouteMeta.build(RouteType.PROVIDER, VchatMessageCacheServiceImpl.class, "/group/vchatmessagecache", "group", null, -1, Integer.MIN_VALUE));
  }
}
