/*
 * Opens the route "/app/vip_privilege_set" with no extras, ignoring the context, map and callback.
 * A Robust patch that supports this method runs in its place and returns before the route is
 * built, so the screen then opens only if the patch opens it.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class GotoVipPrivilegeSettingActivity implements BaseGotoNavigationHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    if (PatchProxy.proxy(new Object[] { context, map, callback }, this, changeQuickRedirect, false, 58983, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    ARouter.getInstance().build("/app/vip_privilege_set").navigation();
  }
}
