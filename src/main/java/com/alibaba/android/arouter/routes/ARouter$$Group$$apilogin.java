/*
 * Adds two PROVIDER routes of the "apilogin" group to ARouter's route table. Each path names a
 * service implementation class that the library creates when that path is requested, instead of
 * opening a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meldatra.login.api.serviceImpl.AccountNetRouterServiceImpl;
import com.meldatra.login.api.serviceImpl.AccountRouterServiceImpl;

import java.util.Map;

public class ARouter$$Group$$apilogin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/apilogin/net/accountNetRouter", RouteMeta.build(RouteType.PROVIDER, AccountNetRouterServiceImpl.class, "/apilogin/net/accountnetrouter", "apilogin", null, -1, Integer.MIN_VALUE));
    // This key is already all lower case, so it equals its stored path, while
    // "/apilogin/net/accountNetRouter" above must be requested with its capital letters.
    atlas.put("/apilogin/net/accountrouter", RouteMeta.build(RouteType.PROVIDER, AccountRouterServiceImpl.class, "/apilogin/net/accountrouter", "apilogin", null, -1, Integer.MIN_VALUE));
  }
}
