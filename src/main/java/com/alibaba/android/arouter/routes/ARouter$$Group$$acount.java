/*
 * Registers the only route of the "acount" group with ARouter, mapping one path to the
 * LogoffReasonsActivity screen when the library fills its route table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meldatra.login.verifysms.LogoffReasonsActivity;

import java.util.Map;

public class ARouter$$Group$$acount implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its capitals, but the stored path is lower case
    // ("/acount/logoffcommitactivity"), so callers must use the key's spelling.
    atlas.put("/acount/LogoffCommitActivity", RouteMeta.build(RouteType.ACTIVITY, LogoffReasonsActivity.class, "/acount/logoffcommitactivity", "acount", null, -1, Integer.MIN_VALUE));
  }
}
