/*
 * Builds arguments for the Flutter "account_real_card_list_page" and shows it as a sheet rather
 * than as a route. Two account lists are normalised the same way: one comes from the "list" field
 * of the "prm" JSON and is stored as "list", the other from the locally stored current-account
 * JSON and is stored as "localList". The sheet opens only when the context resolves to a
 * FragmentActivity and the Flutter helper service exists.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.framework.util.JsonUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.storage.AccountSwitcher;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoAccountRealCardListPageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {
        String prm = "";
        try {
            String raw = extraParams.get("prm");
            JSONObject input = new JSONObject(raw == null ? "" : raw);
            // The list is itself a JSON string nested in the prm object. A missing, unparsable or
            // blank value leaves prm empty, and the "list" key is then added only if JsonUtil
            // still returns a non-null result.
            if (input.has("list") && !TextFormatUtils.isBlank(input.getString("list"))) {
                prm = input.getString("list");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle data = new Bundle();
        data.putString("url", "account_real_card_list_page");

        HashMap<String, Object> map = new HashMap<>();

        Type type = new TypeToken<List<Map<String, Object>>>() {}.getType();
        List<Map<String, Object>> list = JsonUtil.fromJson(prm, type);
        if (list != null) {
            List<Map<String, Object>> data1 = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> temp = list.get(i);
                Map<String, Object> map1 = new HashMap<>();

                // Each entry is reduced to avatar, name and userId. The avatar is rewritten to its
                // small album image URL only when it is a string.
                if (temp.get("avatar") != null && temp.get("avatar") instanceof String) {
                    map1.put("avatar", UrlUtil.getAlbumImageUrl((String) temp.get("avatar"), UrlUtil.ImageSizeType.SMALL));
                }
                if (temp.get("name") != null) {
                    map1.put("name", temp.get("name"));
                }
                if (temp.get("userId") != null) {
                    // Entries are kept only when they carry a userId, so an entry with just a name
                    // and an avatar is dropped. For example, three input items where one lacks a
                    // userId give two output maps.
                    map1.put("userId", temp.get("userId"));
                    data1.add(map1);
                }
            }
            map.put("list", data1);
        }

        {
            // The same filtering is applied to the JSON of the locally stored current account,
            // which is parsed with the same list type. Its result goes under "localList".
            List<Map<String, Object>> list1 = JsonUtil.fromJson(AccountSwitcher.getCurrentAccount(), type);
            if (list1 != null) {
                List<Map<String, Object>> data2 = new ArrayList<>();
                for (int i = 0; i < list1.size(); i++) {
                    Map<String, Object> temp = list1.get(i);
                    Map<String, Object> map2 = new HashMap<>();

                    if (temp.get("avatar") != null && temp.get("avatar") instanceof String) {
                        map2.put("avatar", UrlUtil.getAlbumImageUrl((String) temp.get("avatar"), UrlUtil.ImageSizeType.SMALL));
                    }
                    if (temp.get("name") != null) {
                        map2.put("name", temp.get("name"));
                    }
                    if (temp.get("userId") != null) {
                        map2.put("userId", temp.get("userId"));
                        data2.add(map2);
                    }
                }
                map.put("localList", data2);
            }
        }


        map.put("isFullScreen", false);

        data.putSerializable("url_param", map);
        data.putString("flutterview_transparency_mode", "transparent");
        Activity activity = ContextKt.findActivity(context);
        if (activity instanceof FragmentActivity && ServiceManager.mFlutterServiceHelperService != null) {
            ServiceManager.mFlutterServiceHelperService.onActivityAttached((FragmentActivity) activity);
            // The sheet height is 120 dp plus 73 dp per parsed "list" entry, capped at five
            // entries: 3 entries give 339 dp and 8 entries give 485 dp. The count includes entries
            // dropped for lacking a userId, and it is 0 when parsing yielded nothing.
            ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs((FragmentActivity) activity, DeviceInfo.INSTANCE.dpToPx((float) (120 + 73 * Math.min(list == null ? 0 : list.size(), 5))), true, "account_real_card_list_page", data);
        }
    }
}
