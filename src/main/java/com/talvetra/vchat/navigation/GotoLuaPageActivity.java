/*
 * Opens a Lua-driven page whose address comes from the "url" field of the JSON in params under
 * "prm". Query values parsed from that address add extra Bundle entries and choose the route. The
 * default is "/app/mua", gotoType 1 or 2 uses "/app/muatran", and any other gotoType opens
 * nothing. All entries of params except prm, title and key travel along as an "extras"
 * SerializableMap.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.mls.utils.UrlParamParser;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.util.collection.CollectionUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.util.SerializableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoLuaPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback gotoCallback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, gotoCallback}, this, changeQuickRedirect, false, 58929,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(params.get("prm") == null ? "" : (String)params.get("prm"));
            if (jsonObject.has("url") && !TextFormatUtils.isBlank(jsonObject.getString("url"))) {
                url = jsonObject.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // No page opens when prm gave no non-blank url.
        if (!TextFormatUtils.isNullOrEmpty(url)) {
            bundle.putString("LUA_URL", url);
            Map paramsMap = new UrlParamParser(url).parse();
            if(paramsMap.containsKey("isHideFloating")) {
                try {
                    // A non-numeric isHideFloating is logged and left out, and navigation still
                    // continues without it.
                    bundle.putInt("isHideFloating", Integer.parseInt(String.valueOf(paramsMap.get("isHideFloating"))));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if(paramsMap.containsKey("entry")) {
                bundle.putString("entry", String.valueOf(paramsMap.get("entry")));
            }
            // Must run before the route is built; otherwise the Bundle handed to navigation would
            // lack the extras.
            removeInvalitKey(bundle, params);
            if(paramsMap.containsKey("gotoType")) {
                int gotoType;
                try {
                    gotoType = Integer.parseInt(String.valueOf(paramsMap.get("gotoType")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // An unparsable gotoType aborts the whole action, so no page opens. For
                    // example, a gotoType of abc opens nothing, while an absent gotoType opens
                    // "/app/mua".
                    return;
                }
                switch (gotoType) {
                    case 1:
                    case 2:
                        ARouter.getInstance().build("/app/muatran").with(bundle).navigation();
                        break;
                    // gotoType 3 and any other unlisted number fall through to default and open no
                    // page.
                    case 3:
                    default:
                        break;
                }
            } else {
                ARouter.getInstance().build("/app/mua").with(bundle).navigation();
            }
        }
    }

    /**
     * Copies every params entry except prm, title and key into a new SerializableMap. The map is
     * stored under "extras" only when at least one entry survives, so an empty params, or one
     * holding only those three keys, leaves the Bundle untouched.
     */
    private void removeInvalitKey(Bundle bundle, HashMap<String, String> params) {
        if(!CollectionUtil.isEmpty(params)) {
            SerializableMap serializableMap = new SerializableMap();
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (!entry.getKey().equals("prm") && !entry.getKey().equals("title") && !entry.getKey().equals("key")) {
                    serializableMap.map.put(entry.getKey(), entry.getValue());
                }
            }
            if(!CollectionUtil.isEmpty(serializableMap.map)) {
                bundle.putSerializable("extras", serializableMap);
            }
        }
    }
}
