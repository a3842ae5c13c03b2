/*
 * Opens the exclusive memory Flutter page from a navigation action. gotoAction reads remoteId,
 * relationType, innersource and isFullScreen from the JSON string under the prm key. It packs
 * them, together with the signed-in user's id, into a url_param map inside a Bundle. It then
 * either routes to /app/flutter as a full page or, when isFullScreen is false, asks the Flutter
 * helper service to open the page on the FragmentActivity behind context. Any key that is missing,
 * blank or unreadable keeps its default.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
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

public class GotoRelationMemoryPageActivity implements BaseGotoNavigationHandler {
    /**
     * Static hook that the Robust library consults in PatchProxy.proxy, so a loaded patch can
     * redirect this method for every instance.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, ResultCallback callback) {
        // When Robust reports the call as handled by a patch, the original body below is skipped
        // entirely.
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58943, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        String remoteId = "";
        String relationType = "";
        String innersource = "";
        boolean isFullScreen = false;
        try {
            // A null prm becomes an empty string, which JSONObject rejects with a JSONException,
            // so every field keeps its default; malformed JSON behaves the same way.
            JSONObject obj = new JSONObject(params.get("prm") == null ? "" : params.get("prm"));
            if (obj.has("remoteId") && !TextFormatUtils.isBlank(obj.getString("remoteId"))) {
                remoteId = obj.getString("remoteId");
            }
            if (obj.has("relationType") && !TextFormatUtils.isBlank(obj.getString("relationType"))) {
                relationType = obj.getString("relationType");
            }
            if (obj.has("innersource") && !TextFormatUtils.isBlank(obj.getString("innersource"))) {
                innersource = obj.getString("innersource");
            }
            if (obj.has("isFullScreen")) {
                // getBoolean throws on a value that is neither a boolean nor the string true or
                // false. The throw is caught below, the flag stays false, and fields read earlier
                // keep their values.
                isFullScreen = obj.getBoolean("isFullScreen");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "exclusive_memory_page");
        HashMap hashMap = new HashMap();
        // With no usable remoteId, the page opens for the current user id.
        if (TextFormatUtils.isBlank(remoteId)) {
            remoteId = AccountHelper.getSelfUserId();
        }
        hashMap.put("remoteId", remoteId);
        hashMap.put("relationType", relationType);
        hashMap.put("isFullScreen", Boolean.valueOf(isFullScreen));
        hashMap.put("innersource", innersource);
        // userId is always the current account, while remoteId may name someone else; the two are
        // equal when remoteId was blank.
        hashMap.put("userId", AccountHelper.getSelfUserId());
        // The bundle carries the route name under url and this mixed String and Boolean argument
        // map under url_param.
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        if (isFullScreen) {
            // On the full-screen path, navigation goes through ARouter's /app/flutter path and
            // context is not consulted.
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
        } else {
            // If context resolves to no activity, or to one that is not a FragmentActivity,
            // nothing opens.
            Activity findActivity = ContextKt.findActivity(context);
            if (findActivity instanceof FragmentActivity) {
                // The helper is told about the activity before it is asked to open a page on it.
                ServiceManager.mFlutterServiceHelperService.onActivityAttached((FragmentActivity) findActivity);
                // isFullScreen is always false in this branch, so the height passed is
                // dpToPx(604); the route name matches the bundle's url.
                ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs((FragmentActivity) findActivity, isFullScreen ? DeviceInfo.INSTANCE.getScreenHeight() + DeviceInfo.INSTANCE.getStatusBarHeight() : DensityUtil.dpToPx(604.0f), true, "exclusive_memory_page", bundle);
            }
        }
    }
}
