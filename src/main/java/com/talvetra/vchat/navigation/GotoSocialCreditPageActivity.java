/*
 * Opens the ARouter route "/app/flutter" with a Bundle that names the page "social_credit_page"
 * and sets a transparent view mode; the map and callback are never read.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class GotoSocialCreditPageActivity implements BaseGotoNavigationHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    // When a Robust patch in changeQuickRedirect supports this method, the patched code runs
    // instead and the original body is skipped.
    if (PatchProxy.proxy(new Object[] { context, map, callback }, this, changeQuickRedirect, false, 58973, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    Bundle bundle = new Bundle();
    bundle.putString("url", "social_credit_page");
    bundle.putString("flutterview_transparency_mode", "transparent");
    ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
  }
}
