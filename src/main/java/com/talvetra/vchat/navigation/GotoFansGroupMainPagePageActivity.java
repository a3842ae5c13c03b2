/*
 * Opens a fans-group page in a Flutter container after asking the server about the group.
 * gotoAction reads remoteId, source, origin and type from the JSON in the "prm" entry, then
 * requests that group's fans-group info. The anonymous response callback picks both the page and
 * the route: a join page when the reply is ok and carries gift info, otherwise the main page. The
 * shared Bundle and the final copies of the parsed values are captured by that callback, so
 * navigation happens only once the request completes, in onSuccess or onFailure. A type of 2
 * selects the full-screen route, and any other value selects the half-screen one.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.api.service.GroupInfoService;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.entity.FansGroupInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoFansGroupMainPagePageActivity implements BaseGotoNavigationHandler {
    /**
     * Robust patch hook; when a patch sets it and PatchProxy reports a call as supported, the
     * patched code has already run and the method body here is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(final Context context, HashMap<String, String> stringStringHashMap, ResultCallback resultCallback) {
        // The body runs only when no installed patch has handled the call.
        if (!PatchProxy.proxy(new Object[]{context, stringStringHashMap, resultCallback}, this, changeQuickRedirect, false, 58897, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            String remoteId = "";
            String source = "";
            int origin = 1;
            int type = 1;
            try {
                // A missing "prm" becomes an empty string, which the JSONObject constructor
                // rejects with a JSONException. The catch below then leaves every value at its
                // default: empty remoteId and source, origin 1 and type 1.
                JSONObject jsonObject = new JSONObject(stringStringHashMap.get("prm") == null ? "" : stringStringHashMap.get("prm"));
                if (jsonObject.has("remoteId")) {
                    // Blank values are ignored, so remoteId keeps its empty default.
                    if (!com.talvetra.vchat.framework.util.TextFormatUtils.isBlank(jsonObject.getString("remoteId"))) {
                        remoteId = jsonObject.getString("remoteId");
                    }
                }

                if (jsonObject.has("source")) {
                    if (!com.talvetra.vchat.framework.util.TextFormatUtils.isBlank(jsonObject.getString("source"))) {
                        source = jsonObject.getString("source");
                    }
                }

                if (jsonObject.has("origin")) {
                    // optInt falls back to 1 when the key is present but not a number, e.g.
                    // "origin":"abc" gives 1.
                    origin = jsonObject.optInt("origin", 1);
                }

                if (jsonObject.has("type")) {
                    type = jsonObject.optInt("type", 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final Bundle params = new Bundle();
            // Final copies so the anonymous callback can read the parsed values.
            final String finalRemoteId = remoteId;
            final String finalSource = source;
            final int finalOrigin = origin;
            final int finalType = type;
            // The request is sent with remoteId even when parsing failed and it is still empty.
            NetRequests.subscribe2(ServiceLocator.instance.createDefaultService(GroupInfoService.class).getFansGroupInfo(remoteId), new ResponseCallback<FansGroupInfo>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<FansGroupInfo> data) {
                    if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 58898, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        // Example: an ok reply with gift info and the fair switch on gives
                        // "fans_group_join_page_fair". An ok reply without gift info, or a reply
                        // that is not ok, gives "fans_group_main_page".
                        String pageName = data.isOk() && data.getData().giftInfo != null ? (VchatCloundConfig.INSTANCE.isFairOpen() ? "fans_group_join_page_fair" : "fans_group_join_page") : "fans_group_main_page";
                        params.putString("url", pageName);
                        Map<String, Object> fansGroupMainPageParams = new HashMap<>();
                        fansGroupMainPageParams.put("userId", AccountHelper.getSelfUserId());
                        fansGroupMainPageParams.put("remoteId", finalRemoteId);
                        fansGroupMainPageParams.put("source", finalSource);
                        fansGroupMainPageParams.put("origin", finalOrigin);
                        // isFullScreen follows the same type check as the route choice below, so
                        // type 2 gives true together with "/app/flutter".
                        fansGroupMainPageParams.put("isFullScreen", finalType == 2);
                        // The cast holds because HashMap implements Serializable; the page
                        // arguments travel under "url_param".
                        params.putSerializable("url_param", (Serializable) fansGroupMainPageParams);
                        params.putString("flutterview_transparency_mode", "transparent");
                        if (finalType == 2) {
                            ARouter.getInstance().build("/app/flutter").with(params).navigation();
                        } else {
                            ARouter.getInstance().build("/app/flutter_half_screen").with(params).navigation();
                        }
                    }

                }

                @Override
                public void onFailure(String errorMessage) {
                    if (!PatchProxy.proxy(new Object[]{errorMessage}, this, changeQuickRedirect, false, 58899, new Class[]{String.class}, Void.TYPE).isSupported) {
                        // A failed request always opens the main page, with the same arguments and
                        // the same route rule as onSuccess.
                        params.putString("url", "fans_group_main_page");
                        Map<String, Object> fansGroupMainPageParams = new HashMap<>();
                        fansGroupMainPageParams.put("userId", AccountHelper.getSelfUserId());
                        fansGroupMainPageParams.put("remoteId", finalRemoteId);
                        fansGroupMainPageParams.put("source", finalSource);
                        fansGroupMainPageParams.put("origin", finalOrigin);
                        fansGroupMainPageParams.put("isFullScreen", finalType == 2);
                        params.putSerializable("url_param", (Serializable) fansGroupMainPageParams);
                        params.putString("flutterview_transparency_mode", "transparent");
                        if (finalType == 2) {
                            ARouter.getInstance().build("/app/flutter").with(params).navigation();
                        } else {
                            ARouter.getInstance().build("/app/flutter_half_screen").with(params).navigation();
                        }
                    }

                }
            });
        }
    }
}
