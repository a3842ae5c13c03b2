/*
 * Opens the membership center web page. It asks VipHelper to fetch VIP info, builds a URL whose
 * query carries the super-VIP flag and the caller's "inner_source" value, then routes to
 * "/app/webPage/web" with a left-push transition.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class GotoVipCenterActivity implements BaseGotoNavigationHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    if (PatchProxy.proxy(new Object[] { context, map, callback }, this, changeQuickRedirect, false, 58981, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    VipHelper.INSTANCE.fetchVipInfo();
    // An empty "inner_source" becomes an empty query value, so the URL keeps the parameter name
    // with nothing after "=".
    String innerSource = map.get("inner_source");
    Bundle bundle = new Bundle();
    // For example, a super VIP with inner_source "feed" gets superVip=1&inner_source=feed, while a
    // non-super VIP with an empty source gets superVip=0&inner_source=.
    String webUrl = String.format("https://h5.example/pages/membership.html?_ui_mode=2&superVip=%s&inner_source=%s#/center", new Object[] { VipHelper.INSTANCE.isSvip() ? "1" : "0", StringUtil.isEmpty(innerSource) ? "" : innerSource });
    bundle.putBoolean("bundle_key_4_web_title_need", false);
    bundle.putString("bundle_key_4_web_url", webUrl);
    bundle.putBoolean("bundle_key_4_bg_mask", false);
    ARouter.getInstance().build("/app/webPage/web").with(bundle).withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out).navigation();
  }
}
