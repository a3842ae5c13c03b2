/*
 * Opens the group chat management list page in the full-screen Flutter container for a group id
 * read from the "prm" JSON. When called from a chat screen, it first asks that screen whether the
 * group has been dissolved and stops there if so.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoGroupManagePageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public void gotoAction(Context context, HashMap<String, String> stringStringHashMap, ResultCallback resultCallback) {
        if (!PatchProxy.proxy(new Object[]{context, stringStringHashMap, resultCallback}, this, changeQuickRedirect, false, 58916, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            String groupId = "";

            try {
                // A missing "prm" makes the constructor throw on the empty string. groupId then
                // stays empty and is still sent to the page.
                JSONObject jsonObject = new JSONObject(stringStringHashMap.get("prm") == null ? "" : stringStringHashMap.get("prm"));
                if (jsonObject.has("groupId")) {
                    // A blank groupId is skipped, leaving the empty default.
                    if (!com.talvetra.vchat.framework.util.TextFormatUtils.isBlank(jsonObject.getString("groupId"))) {
                        groupId = jsonObject.getString("groupId");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The dissolved-group check applies only when the context is a ChatActivity; any other
            // context navigates directly.
            if (context instanceof ChatActivity) {
                ChatActivity activity = (ChatActivity)context;
                // When isGroupDestroy returns true, the dissolved-group toast is shown and no
                // navigation happens.
                if (activity.isGroupDestroy(groupId)) {
                    ToastUtil.show("该群已被解散");
                    return;
                }
            }

            Bundle params = new Bundle();
            params.putString("url", "group_chat_manage_list_page");
            Map<String, Object> fansGroupMainPageParams = new HashMap();
            // The page receives the signed-in user's id and the group id.
            fansGroupMainPageParams.put("userId", AccountHelper.getSelfUserId());
            fansGroupMainPageParams.put("groupId", groupId);
            params.putSerializable("url_param", (Serializable) fansGroupMainPageParams);
            params.putString("flutterview_transparency_mode", "transparent");
            ARouter.getInstance().build("/app/flutter").with(params).navigation();

        }
    }
}
