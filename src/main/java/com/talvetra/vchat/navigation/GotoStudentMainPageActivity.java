/*
 * Opens the apprentice task page as a transparent half-screen Flutter route. It passes the current
 * user as remoteId, an innersource taken from prm and the sheet height in dp. gotoAction parses
 * prm first, then builds the url_param map, then navigates. PatchProxy may take over the call
 * before any of that.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoStudentMainPageActivity implements BaseGotoNavigationHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    if (PatchProxy.proxy(new Object[] { context, map, callback }, this, changeQuickRedirect, false, 58975, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    // Stays empty when prm is missing or malformed, when the key is absent, or when
    // TextFormatUtils.isBlank reports the value as blank.
    String innerSource = "";
    try {
      JSONObject jsonObject = new JSONObject(map.get("prm") == null ? "" : map.get("prm"));
      if (jsonObject.has("innersource") && !TextFormatUtils.isBlank(jsonObject.getString("innersource")))
        innerSource = jsonObject.getString("innersource"); 
    } catch (JSONException e) {
      e.printStackTrace();
    } 
    Bundle bundle = new Bundle();
    bundle.putString("url", "hz_apprentice_task_page");
    // url_param carries three entries. presentHeight is the screen height in pixels times 0.7,
    // then converted to dp, so a 2400 px screen gives 1680 px before the conversion.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("innersource", innerSource);
    // half-screen page takes 70% of the screen height
    params.put("presentHeight", (float) DensityUtil.pxToDp(DeviceInfo.INSTANCE.getAppContext2(), DeviceInfo.INSTANCE.getScreenHeight() * 0.7F));
    params.put("remoteId", AccountHelper.getSelfUserId());
    bundle.putSerializable("url_param", params);
    bundle.putString("flutterview_transparency_mode", "transparent");
    ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
  }
}
