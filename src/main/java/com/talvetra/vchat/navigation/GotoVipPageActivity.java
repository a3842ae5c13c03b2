/*
 * Shows the room VIP popup as a dialog fragment, passing an innersource read from prm. gotoAction
 * parses prm and resolves an Activity from the given context with ContextKt.findActivity. It then
 * shows the popup on that activity's support fragment manager. PatchProxy may replace the whole
 * call first.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.widget.popupwindow.RoomVipPopupWindow;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoVipPageActivity implements BaseGotoNavigationHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    if (PatchProxy.proxy(new Object[] { context, map, callback }, this, changeQuickRedirect, false, 58982, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    // Stays empty unless prm parses and carries a non-blank innersource.
    String innerSource = "";
    try {
      JSONObject jsonObject = new JSONObject(map.get("prm") == null ? "" : map.get("prm"));
      if (jsonObject.has("innersource") && !TextFormatUtils.isBlank(jsonObject.getString("innersource")))
        innerSource = jsonObject.getString("innersource"); 
    } catch (JSONException e) {
      e.printStackTrace();
    } 
    Activity activity = ContextKt.findActivity(context);
    // When the resolved activity is not a FragmentActivity, or is null, instanceof is false and
    // nothing is shown, with no callback or error.
    if (activity instanceof FragmentActivity) {
      FragmentActivity fragmentActivity = (FragmentActivity) activity;
      RoomVipPopupWindow.Companion.create(innerSource).show(fragmentActivity.getSupportFragmentManager(), "RoomVipPopupWindow");
    } 
  }
}
