/*
 * Opens the VIP web page for the signed-in user through VipHelper, with an inner source and a
 * super-VIP flag read from prm.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.common.helper.VipHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class GotoVipActivity implements BaseGotoNavigationHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    Object[] args = new Object[3];
    int superVip = 0;
    args[0] = context;
    args[1] = map;
    args[2] = callback;
    if (PatchProxy.proxy(args, this, changeQuickRedirect, false, 58980, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    String innerSource = "";
    try {
      // The key read here is inner_source, with an underscore. The catch takes any Exception, so a
      // failed parse leaves innerSource empty and superVip at 0.
      JSONObject jsonObject = new JSONObject(map.get("prm"));
      innerSource = jsonObject.optString("inner_source");
      superVip = jsonObject.optInt("superVip", 0);
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    // The second argument is always an empty string here.
    VipHelper.INSTANCE.openVipWebPage(AccountHelper.getSelfUserId(), "", innerSource, superVip);
  }
}
