/*
 * Opens the relations rank Flutter page as a panel over the current activity rather than through
 * ARouter. Every key from the prm JSON is forwarded in url_param. userId is then set to the
 * signed-in user and isFullScreen is forced to false. The Flutter helper service attaches to the
 * FragmentActivity found from context and opens the page at a fixed height.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.Map;

public class GotoRelationRanksOldPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58947, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "RelationsRankPage");
        HashMap hashMap = new HashMap();
        try {
            // Parse failures, including a null prm, are caught and leave the map empty before the
            // fixed keys are added.
            hashMap.putAll(JSON.parseObject(params.get("prm"), Map.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        hashMap.put("userId", AccountHelper.getSelfUserId());
        // Written after the prm copy, so a caller-supplied isFullScreen, like userId, is always
        // replaced.
        hashMap.put("isFullScreen", Boolean.valueOf(false));
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        // If context resolves to no FragmentActivity, the method ends without opening anything.
        Activity findActivity = ContextKt.findActivity(context);
        if (findActivity instanceof FragmentActivity) {
            ServiceManager.mFlutterServiceHelperService.onActivityAttached((FragmentActivity) findActivity);
            // Fixed panel height of 604 dp converted to pixels, with the same route name as the
            // bundle's url.
            ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs((FragmentActivity) findActivity, DensityUtil.dpToPx(604.0f), true, "RelationsRankPage", bundle);
        }
    }
}
