/*
 * Opens the Flutter "answerPage" through the "/app/flutter" route. It passes an exam id and a
 * style read from the JSON in params under "prm", and each falls back to a default when it cannot
 * be read.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调起答题页面
 */
public class GotoImAnswerActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback callback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58923,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        String examID = "";
        // Default style, kept unless prm supplies a non-blank style. examID defaults to empty.
        String style = "v2";
        try {
            JSONObject jsonObject = new JSONObject(params.get("prm") == null ? "" : (String)params.get("prm"));
            // getString throws JSONException when examid is absent. That jumps straight to the
            // catch and skips the style lookup, so style stays "v2" in that case even if prm has a
            // style.
            if (!TextFormatUtils.isBlank(jsonObject.getString("examid"))) {
                examID = jsonObject.getString("examid");
            }

            if (!TextFormatUtils.isBlank(jsonObject.getString("style"))) {
                style = jsonObject.getString("style");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "answerPage");
        HashMap<String, Object> map = new HashMap<>();
        map.put("examid", examID);
        map.put("style", style);
        bundle.putSerializable("url_param", map);
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
