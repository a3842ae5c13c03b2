/*
 * Opens the rocket program Flutter page as a panel over the current activity. gotoAction takes
 * roomId from the prm JSON and places it alone in url_param. The Flutter helper service then
 * attaches to the FragmentActivity behind context and opens the page at a height derived from the
 * screen width.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoRocketBoxPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58952, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        String roomId = "";
        try {
            // A null or malformed prm throws a JSONException, leaving roomId empty.
            JSONObject obj = new JSONObject(params.get("prm") == null ? "" : params.get("prm"));
            if (obj.has("roomId") && !TextFormatUtils.isBlank(obj.getString("roomId"))) {
                roomId = obj.getString("roomId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "hz_rocket_program_pag");
        HashMap hashMap = new HashMap();
        hashMap.put("roomId", roomId);
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        // With no FragmentActivity behind context, the method ends without opening the page.
        Activity findActivity = ContextKt.findActivity(context);
        if (findActivity instanceof FragmentActivity) {
            ServiceManager.mFlutterServiceHelperService.onActivityAttached((FragmentActivity) findActivity);
            // Height scales with width: a 1080 px wide screen gives 1080 × 1.530343 = 1652.77,
            // which the int cast truncates to 1652 px.
            ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs((FragmentActivity) findActivity, (int) (((float) DeviceInfo.INSTANCE.getScreenWidth()) * 1.530343f), true, "hz_rocket_program_pag", bundle);
        }
    }
}
