/*
 * Adds the login API module's two account provider services to the caller's map, each keyed by its
 * interface name and placed in the apilogin group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.meldatra.login.api.serviceImpl.AccountNetRouterServiceImpl;
import com.meldatra.login.api.serviceImpl.AccountRouterServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$module_api_login implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The two paths stay distinct even when case is ignored, and their keys sit in different
    // interface packages, so neither entry replaces the other.
    providers.put("com.talvetra.module_net.service.AccountNetRouterService", RouteMeta.build(RouteType.PROVIDER, AccountNetRouterServiceImpl.class, "/apilogin/net/accountNetRouter", "apilogin", null, -1, -2147483648));
    providers.put("com.talvetra.vchat.bb.common.service.AccountRouterService", RouteMeta.build(RouteType.PROVIDER, AccountRouterServiceImpl.class, "/apilogin/net/accountrouter", "apilogin", null, -1, -2147483648));
  }
}
