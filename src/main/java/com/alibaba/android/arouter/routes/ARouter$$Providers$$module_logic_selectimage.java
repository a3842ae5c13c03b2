/*
 * Registers a single provider for image selection. The interface from the select-image API package
 * maps to SelectImageServiceImpl from the logic package, at /select/image/service, whose first
 * segment puts it in the select group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.talvetra.logic.selectimage.serviceimpl.SelectImageServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$module_logic_selectimage implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.talvetra.api.selectimage.api.SelectImageService", RouteMeta.build(RouteType.PROVIDER, SelectImageServiceImpl.class, "/select/image/service", "select", null, -1, -2147483648));
  }
}
