/*
 * Adds one provider to the caller's map: the floating-window helper interface from the common
 * service package resolves to SoulMatchFloatingWindowHelperServiceImpl in the match group, at
 * /match/soulmatchfloatingwindowhelperservice. A put of the same key from another group into that
 * map would replace this entry or be replaced by it, depending on call order.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.talvetra.vchat.match.service.SoulMatchFloatingWindowHelperServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$module_match implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.talvetra.vchat.bb.common.service.SoulMatchFloatingWindowHelperService", RouteMeta.build(RouteType.PROVIDER, SoulMatchFloatingWindowHelperServiceImpl.class, "/match/soulmatchfloatingwindowhelperservice", "match", null, -1, -2147483648));
  }
}
