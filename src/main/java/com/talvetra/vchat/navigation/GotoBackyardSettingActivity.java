/*
 * Opens the backyard_setting_price_page Flutter screen as a transparent half-screen ARouter route.
 * It reads optional source and isRob values from the JSON text in "prm", defaulting to 1 and
 * false. It adds the current user id and the room id that RoomStateManager holds when the call is
 * made.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//后院设置页
public class GotoBackyardSettingActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
@Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        if(PatchProxy.proxy(new Object[]{context,hashMap,callback},this, changeQuickRedirect,false,58864,new Class[]{Context.class,HashMap.class,ResultCallback.class},Void.TYPE).isSupported){
            return;
        }

        String prm=hashMap.get("prm");
        int source=1;
        // Defaults to false, so a prm without this key, or one that fails to parse, still opens
        // the page.
        boolean isRob=false;
        try {
            // A null prm becomes "", which fails to parse and is caught, keeping both defaults.
            JSONObject jsonObject=new JSONObject(prm == null ? "" : prm);
            if(jsonObject.has("source")){
                source=jsonObject.getInt("source");
            }
            if(jsonObject.has("isRob")){
                // getBoolean throws for a non-boolean value; the catch then runs, and source keeps
                // whatever was already read before it.
                isRob=jsonObject.getBoolean("isRob");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle flutterBun=new Bundle();
        flutterBun.putString("url","backyard_setting_price_page");
        HashMap<String,Object> hashMap1=new HashMap<>();
        hashMap1.put("userId", AccountHelper.getUserId());//用户id
        // roomId is read from the shared RoomStateManager instance at the moment of navigation, so
        // it reflects whichever room is current then.
        hashMap1.put("roomId", RoomStateManager.getInstance().roomId);
        hashMap1.put("source",source);
        hashMap1.put("isRob",isRob);//是否是抢单
        flutterBun.putSerializable("url_param",hashMap1);
        flutterBun.putString("flutterview_transparency_mode","transparent");
        // Same transparent half-screen route as the backyard list handler; only the page name and
        // its parameters differ.
        ARouter.getInstance().build("/app/flutter_half_screen").with(flutterBun).navigation();
    }

}
