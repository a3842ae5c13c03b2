/*
 * Starts VchatTaskCenterContainerActivity directly with an Intent, set up to show the invite main
 * Flutter page together with a web page. Values from the JSON in params under "prm" can override
 * the web address, pick the starting page index and set a source. Every parsed prm entry is also
 * forwarded as the Flutter page's url_param. After the launch, the top activity known to
 * ActivityTracker gets a slide-left transition.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.taskcenter.VchatTaskCenterContainerActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.Map;

public class GotoInviteUserRegisterPagePageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback gotoCallback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, gotoCallback}, this, changeQuickRedirect, false, 58926,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        Intent intent = new Intent(context, VchatTaskCenterContainerActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("url", "invite_main_page");

        // Default web address, chosen between two fixed addresses by
        // AppEnvironment.INSTANCE.isReady(). A string web_url in prm replaces it.
        String webUrl = AppEnvironment.INSTANCE.isReady() ?
                "https://test.web.example/wallet/signIn.html?_ui_mode=2" :
                "https://web.example/wallet/signIn.html?_ui_mode=2";
        // type 1 opens page 0, anything else page 1
        int pageIndex = 1;
        String source = "";
        HashMap<String, Object> prm = new HashMap<>();
        try {
            // prm is parsed into a map with fastjson. Any exception here, including unreadable
            // JSON, is caught. It leaves webUrl, pageIndex and source at their defaults and the
            // prm map empty.
            prm.putAll(JSON.parseObject((String) params.get("prm"), Map.class));
            Object webUrlObj = prm.get("web_url");
            if (webUrlObj instanceof String) {
                webUrl = (String) webUrlObj;
            }

            Object type = prm.get("type");
            // Only an Integer counts. {"type":1} gives page 0, but {"type":"1"} is a String and
            // keeps page 1.
            if (type instanceof Integer) {
                int typeInt = (int) type;
                if (typeInt == 1) {
                    pageIndex = 0;
                }
            }

            Object jumpSource = prm.get("source");
            if (jumpSource instanceof String) {
                source = (String) jumpSource;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after parsing, so the current account id overwrites any userId supplied in prm.
        prm.put("userId", AccountHelper.getSelfUserId());
        bundle.putSerializable("url_param", prm);
        bundle.putString("source", source);
        bundle.putString("flutterview_transparency_mode", "transparent");
        bundle.putString("bundle_key_4_web_url", webUrl);
        bundle.putInt("bundle_key_4_page_index", pageIndex);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            // 非 Activity 的 Context 需要添加 FLAG_ACTIVITY_NEW_TASK 标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // The transition is applied to whatever activity the tracker reports on top after
        // startActivity. If none is tracked, no custom animation is set.
        if (ActivityTracker.INSTANCE.getTopActivity() != null) {
            ActivityTracker.INSTANCE.getTopActivity().overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
        }
    }
}
