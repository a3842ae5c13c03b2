/*
 * Registers one provider: the account service interface, keyed by its full name, resolves to
 * AccountServiceImpl under /login/account in the login group. loadInto adds only this entry to the
 * given map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.meldatra.login.serviceimpl.AccountServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$module_logic_login implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.meldatra.login.api.AccountService", RouteMeta.build(RouteType.PROVIDER, AccountServiceImpl.class, "/login/account", "login", null, -1, -2147483648));
  }
}
