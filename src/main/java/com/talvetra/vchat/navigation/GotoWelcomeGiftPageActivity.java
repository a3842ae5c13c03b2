/*
 * Opens the welcome gift page as a transparent half-screen Flutter route. It forwards every key of
 * the prm JSON as url_param, after normalizing type and remoteId and adding the current user id.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.Map;

public class GotoWelcomeGiftPageActivity implements BaseGotoNavigationHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    if (PatchProxy.proxy(new Object[] { context, map, callback }, this, changeQuickRedirect, false, 58985, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    Bundle bundle = new Bundle();
    bundle.putString("url", "welcome_gift_page");
    HashMap<String, Object> params = new HashMap<String, Object>();
    // A failed parse is caught and leaves params empty, so only userId is sent.
    try {
      params.putAll(JSON.parseObject(map.get("prm"), Map.class));
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    // type becomes an Integer when it arrives as a string, so "2" becomes 2; values that are not
    // strings pass through unchanged.
    Object type = params.get("type");
    if (type instanceof String) {
      params.put("type", Integer.valueOf(Integer.parseInt((String)type)));
    } 
    // An Integer remoteId becomes its string form, so 12345 becomes "12345"; other types are left
    // as parsed.
    Object remoteId = params.get("remoteId");
    if (remoteId instanceof Integer) {
      params.put("remoteId", remoteId.toString());
    } 
    // Put last, so the signed-in user's id overrides any userId supplied in prm.
    params.put("userId", AccountHelper.getSelfUserId());
    bundle.putSerializable("url_param", params);
    bundle.putString("flutterview_transparency_mode", "transparent");
    ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
  }
}
