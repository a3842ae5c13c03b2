/*
 * Handles an ad click by logging it, reporting it to the server and offering an APK download
 * dialog. gotoAction reads icon, name, url, source and ownerId from prm. It passes source and
 * ownerId to FeedLog, sends source through ReportService, then shows ApkDownLoadDialog with url,
 * icon and name. The report request and the dialog are independent: the response is ignored, and
 * the dialog is shown without waiting for it.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.api.service.ReportService;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.dialog.ApkDownLoadDialog;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.satistics.log.FeedLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoTtqActivity implements BaseGotoNavigationHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  /**
   * Created on first use by getNewService and reused by later calls on the same handler instance.
   */
  private ReportService mApiNewService;
  
  private ReportService getNewService() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58978, new Class[0], ReportService.class);
    if (patchProxyResult.isSupported)
      return (ReportService)patchProxyResult.result; 
    if (this.mApiNewService == null)
      this.mApiNewService = ServiceLocator.instance.createDefaultService(ReportService.class); 
    return this.mApiNewService;
  }
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    if (PatchProxy.proxy(new Object[] { context, map, callback }, this, changeQuickRedirect, false, 58979, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    // fields parsed before a failure keep their values, the rest stay empty
    String icon = "";
    String name = "";
    String url = "";
    String source = "";
    String ownerId = "";
    try {
      JSONObject jsonObject = new JSONObject(map.get("prm") == null ? "" : map.get("prm"));
      // optString yields an empty string for a missing key, so getString is reached only when the
      // key holds a non-blank value.
      if (!TextFormatUtils.isBlank(jsonObject.optString("icon")))
        icon = jsonObject.getString("icon"); 
      if (!TextFormatUtils.isBlank(jsonObject.optString("name")))
        name = jsonObject.getString("name"); 
      if (!TextFormatUtils.isBlank(jsonObject.optString("url")))
        url = jsonObject.getString("url"); 
      if (!TextFormatUtils.isBlank(jsonObject.optString("source")))
        source = jsonObject.getString("source"); 
      if (!TextFormatUtils.isBlank(jsonObject.optString("ownerId")))
        ownerId = jsonObject.getString("ownerId"); 
    } catch (JSONException e) {
      e.printStackTrace();
    } 
    // Logging and reporting run even when parsing failed, with an empty source and ownerId in that
    // case.
    FeedLog.instance.ttqAdsClick(source, ownerId);
    NetRequests.subscribe2(getNewService().reportTtq(source), new ResponseCallback<Object>() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          @Override
          public void onFailure(String message) {}
          
          @Override
          public void onSuccess(VchatResponse<Object> response) {}
        });
    try {
      // The cast needs context to be a FragmentActivity. With any other context, or on any error
      // while building or showing the dialog, the catch swallows the exception and no dialog
      // appears.
      FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
      ApkDownLoadDialog.Factory.newInstance(url, icon, name).show(fragmentManager, "down_apk_file");
    } catch (Exception exception) {}
  }
}
