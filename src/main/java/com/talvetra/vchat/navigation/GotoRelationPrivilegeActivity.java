/*
 * Opens the relation settings Flutter page. gotoAction reads remoteId and isFullScreen from the
 * prm JSON and decides whether the request concerns the signed-in user. It fills url_param with
 * remoteId, falling back to the current user, and with the full-screen flag. A full-screen request
 * routes through ARouter; otherwise the helper service opens the page on the FragmentActivity
 * behind context, with a height that depends on that self check.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoRelationPrivilegeActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58946, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        String remoteId = "";
        boolean isFullScreen = false;
        try {
            // A null or malformed prm raises a JSONException that is caught below, so remoteId
            // stays empty and isFullScreen stays false.
            JSONObject obj = new JSONObject(params.get("prm") == null ? "" : params.get("prm"));
            if (obj.has("remoteId") && !TextFormatUtils.isBlank(obj.getString("remoteId"))) {
                remoteId = obj.getString("remoteId");
            }
            if (obj.has("isFullScreen")) {
                // A non-boolean isFullScreen value also throws and is caught, leaving the flag
                // false while remoteId keeps what was read.
                isFullScreen = obj.getBoolean("isFullScreen");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Compared against remoteId as parsed, before the blank fallback below. A missing remoteId
        // therefore yields false unless getSelfUserId itself is empty.
        boolean isSelf = AccountHelper.getSelfUserId().equals(remoteId);
        Bundle bundle = new Bundle();
        bundle.putString("url", "RelationSettingPage");
        HashMap hashMap = new HashMap();
        // This fallback runs after isSelf is computed, so substituting the user's own id here does
        // not change the height chosen below.
        if (TextFormatUtils.isBlank(remoteId)) {
            remoteId = AccountHelper.getSelfUserId();
        }
        hashMap.put("remoteId", remoteId);
        hashMap.put("isFullScreen", Boolean.valueOf(isFullScreen));
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        if (isFullScreen) {
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
        } else {
            Activity findActivity = ContextKt.findActivity(context);
            // No page opens when context yields no FragmentActivity.
            if (findActivity instanceof FragmentActivity) {
                ServiceManager.mFlutterServiceHelperService.onActivityAttached((FragmentActivity) findActivity);
                // Height is 604 dp when isSelf and 538 dp otherwise. For example, a remoteId equal
                // to the signed-in id picks 604, while a missing remoteId picks 538.
                ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs((FragmentActivity) findActivity, DensityUtil.dpToPx(isSelf ? 604.0f : 538.0f), true, "RelationSettingPage", bundle);
            }
        }
    }
}
