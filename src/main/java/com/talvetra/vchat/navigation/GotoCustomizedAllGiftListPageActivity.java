/*
 * Opens the customized_gift_all_list_page Flutter screen. It reads an optional isFullScreen flag
 * from the "prm" JSON, and that flag alone chooses between the full-screen and half-screen ARouter
 * routes. The bundle is the same for both routes and carries the user id, the flag and a present
 * height based on the screen height minus 250 dp.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * prm={"isFullScreen": true}   全屏
 * prm={"isFullScreen": false}  半屏
 */
public class GotoCustomizedAllGiftListPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, hashMap, callback}, this, changeQuickRedirect, false, 58880, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }

        String prm = hashMap.get("prm");
        // Half screen is the default when prm is null, lacks the key or fails to parse.
        boolean isFullScreen=false;
        try {
            JSONObject jsonObject = new JSONObject(prm == null ? "" : prm);

            if (jsonObject.has("isFullScreen")) {
                // A value that is not a boolean throws here, and the catch keeps the half-screen
                // default.
                isFullScreen = jsonObject.getBoolean("isFullScreen");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle flutterBun = new Bundle();
        flutterBun.putString("url", "customized_gift_all_list_page");
        HashMap<String, Object> hashMap1 = new HashMap<>();
        hashMap1.put("userId", AccountHelper.getUserId());
        hashMap1.put("isFullScreen", isFullScreen);
        // This height is computed even for full screen: with a 2400 px screen and dpToPx(250f)
        // returning 750, calcPresentHeight receives 1650.
        hashMap1.put("presentHeight", (float) DensityUtil.calcPresentHeight(DeviceInfo.INSTANCE.getAppContext2(), (float) DeviceInfo.INSTANCE.getScreenHeight()-DeviceInfo.INSTANCE.dpToPx(250f)));
        flutterBun.putSerializable("url_param", hashMap1);
        flutterBun.putString("flutterview_transparency_mode","transparent");
        // Both branches send the identical bundle, including the transparent mode; only the route
        // path differs.
        if(isFullScreen){
            ARouter.getInstance().build("/app/flutter").with(flutterBun).navigation();
        }else{
            ARouter.getInstance().build("/app/flutter_half_screen").with(flutterBun).navigation();
        }
    }

}
