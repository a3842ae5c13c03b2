/*
 * Opens the cash_task_main_page Flutter screen as a transparent half-screen ARouter route. It
 * takes an optional innersource from the JSON in "prm". It adds the user's id, whether the account
 * role type is 2, and a present height derived from 70% of the screen height.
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

//flutter入口：女神现金任务页面
public class GotoCashTaskPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
@Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        if(PatchProxy.proxy(new Object[]{context,hashMap,callback},this, changeQuickRedirect,false,58870,new Class[]{Context.class,HashMap.class,ResultCallback.class},Void.TYPE).isSupported){
            return;
        }

        String prm=hashMap.get("prm");
        // Stays empty unless prm carries an innersource that TextFormatUtils.isBlank does not
        // treat as blank.
        String innersource="";
        try {
            // A null prm becomes "", which fails to parse and is caught, so innersource stays
            // empty.
            JSONObject jsonObject=new JSONObject(prm == null ? "" : prm);
            if(jsonObject.has("innersource")&&!TextFormatUtils.isBlank(jsonObject.getString("innersource"))){
                innersource=jsonObject.getString("innersource");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle=new Bundle();
        bundle.putString("url","cash_task_main_page");
        HashMap<String, Object> paramMap=new HashMap<>();
        paramMap.put("innersource", innersource);
        // isTeacher is true only when getRoleType returns exactly 2.
        paramMap.put("isTeacher",AccountHelper.getRoleType()==2);
        // remoteId is filled with the current user's own id rather than a value from prm.
        paramMap.put("remoteId", AccountHelper.getUserId());
        // For a 2000 px screen height, 1400 is passed to calcPresentHeight, and its result is cast
        // to float before being stored.
        paramMap.put("presentHeight", (float) DensityUtil.calcPresentHeight(DeviceInfo.INSTANCE.getAppContext2(),DeviceInfo.INSTANCE.getScreenHeight()*0.7F));
        bundle.putSerializable("url_param",paramMap);
        bundle.putString("flutterview_transparency_mode","transparent");
        ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
    }

}
