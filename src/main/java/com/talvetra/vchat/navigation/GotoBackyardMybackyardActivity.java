/*
 * Opens the backyard_mybackyard_page Flutter screen as a transparent half-screen ARouter route. It
 * first reads optional source and remoteId values from the JSON text in the "prm" entry, falling
 * back to 1 and "" when they are absent. Those values and the logged-in user's id go to the
 * Flutter side in one serializable url_param map.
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

//后院列表页
public class GotoBackyardMybackyardActivity implements BaseGotoNavigationHandler {
    /**
     * Patch hook that PatchProxy.proxy reads at the start of gotoAction.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
@Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        // When a patch reports that it handled the call, return at once so the navigation below
        // does not also run.
        if(PatchProxy.proxy(new Object[]{context,hashMap,callback},this, changeQuickRedirect,false,58863,new Class[]{Context.class,HashMap.class,ResultCallback.class},Void.TYPE).isSupported){
            return;
        }

        // hashMap itself must be non-null, but a missing "prm" key is allowed and simply yields
        // the defaults.
        String prm=hashMap.get("prm");
        int source=1;
        String remoteId="";
        try {
            // A null prm becomes "", which JSONObject rejects with JSONException, so the catch
            // leaves source at 1 and remoteId empty.
            JSONObject jsonObject=new JSONObject(prm == null ? "" : prm);
            if(jsonObject.has("source")){
                // Keys are read in order, so a non-numeric source throws here and skips reading
                // remoteId, leaving both at their defaults.
                source=jsonObject.getInt("source");
            }
            if(jsonObject.has("remoteId")){
                remoteId=jsonObject.getString("remoteId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle flutterBun=new Bundle();
        flutterBun.putString("url","backyard_mybackyard_page");
        HashMap<String,Object> hashMap1=new HashMap<>();
        // userId comes from the current account at call time, never from prm.
        hashMap1.put("userId", AccountHelper.getUserId());
        hashMap1.put("source",source);
        hashMap1.put("remoteId",remoteId);
        flutterBun.putSerializable("url_param",hashMap1);
        flutterBun.putString("flutterview_transparency_mode","transparent");
        ARouter.getInstance().build("/app/flutter_half_screen").with(flutterBun).navigation();
    }

}
