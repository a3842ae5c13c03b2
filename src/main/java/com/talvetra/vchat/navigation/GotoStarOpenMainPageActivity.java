/*
 * Opens the star main page as a transparent Flutter screen through ARouter, passing the signed-in
 * user's id and a level read from the prm JSON. gotoAction is the only entry point. It first
 * offers the call to PatchProxy, and when the proxy reports it as supported, the rest of the body
 * is skipped.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoStarOpenMainPageActivity implements BaseGotoNavigationHandler {
  /**
   * Static hook passed to every PatchProxy.proxy call in this class; the proxy uses it to decide
   * whether the method body runs.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    Object[] args = new Object[3];
    args[0] = context;
    args[1] = map;
    args[2] = callback;
    if (PatchProxy.proxy(args, this, changeQuickRedirect, false, 58974, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    // The default level of 1 survives when prm is absent, is not valid JSON, lacks a level key or
    // holds a value getInt rejects. For example, prm {"level":3} yields 3 and {} yields 1.
    int level = 1;
    try {
      JSONObject jsonObject = new JSONObject(map.get("prm") == null ? "" : map.get("prm"));
      if (jsonObject.has("level"))
        level = jsonObject.getInt("level"); 
    } catch (JSONException e) {
      e.printStackTrace();
    } 
    Bundle bundle = new Bundle();
    bundle.putString("url", "star_main_page");
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("userId", AccountHelper.getSelfUserId());
    params.put("level", Integer.valueOf(level));
    bundle.putSerializable("url_param", params);
    bundle.putString("flutterview_transparency_mode", "transparent");
    ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
  }
}
