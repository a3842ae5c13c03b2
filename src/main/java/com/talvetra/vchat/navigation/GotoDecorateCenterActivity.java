/*
 * Routes to the decorate center profile page and forwards an optional widgetType taken from the
 * JSON in the "prm" entry.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoDecorateCenterActivity implements BaseGotoNavigationHandler {
  @Override
  public void gotoAction(Context context, HashMap<String, String> stringHashMap, ResultCallback resultCallback) {
    Bundle bundle=new Bundle();
    try {
      JSONObject param = new JSONObject(stringHashMap.get("prm") == null ? "" : stringHashMap.get("prm"));
      // getString throws when widgetType is absent, and a missing "prm" makes parsing fail. In
      // either case the catch leaves the bundle empty, and navigation below still runs.
      if(!TextFormatUtils.isBlank(param.getString("widgetType"))){
        bundle.putString("widgetType",param.getString("widgetType"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ARouter.getInstance().build("/profile/decorate_center").with(bundle).navigation();
  }
}
