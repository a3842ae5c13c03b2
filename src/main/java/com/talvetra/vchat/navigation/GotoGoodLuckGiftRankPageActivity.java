/*
 * Closes the room gift panel and opens the "luck_rank" Flutter page inside the current activity
 * through the Flutter helper service. The argument bundle is built first, then the panel found by
 * findGiftPanelWindowV2Dialog is dismissed. Only for a FragmentActivity host is the activity then
 * given to the service, which is asked to open the page at 654 dp.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GotoGoodLuckGiftRankPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> stringStringHashMap, ResultCallback resultCallback) {
        if (PatchProxy.proxy(new Object[]{context, stringStringHashMap, resultCallback}, this, changeQuickRedirect, false, 58914, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle params = new Bundle();
        // Same bundle layout as the router-based pages: the page name under "url", the arguments
        // under "url_param" and a transparent view mode.
        params.putString("url", "luck_rank");
        Map<String, Object> fansGroupMainPageParams = new HashMap();
        fansGroupMainPageParams.put("userId", AccountHelper.getSelfUserId());
        params.putSerializable("url_param", (Serializable) fansGroupMainPageParams);
        params.putString("flutterview_transparency_mode", "transparent");
        Activity activity = com.talvetra.vchat.bb.common.dimen.ContextKt.findActivity(context);

        BbcGiftPanelWindowV2 mGiftPanelWindowV2 = this.findGiftPanelWindowV2Dialog(context);
        if (mGiftPanelWindowV2 != null && mGiftPanelWindowV2.isAdded()) {
            mGiftPanelWindowV2.dismissAllowingStateLoss();
        }
        // Any other host leaves the panel dismissed and opens nothing.
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // The activity is handed to the service before the page is opened with it.
            ServiceManager.mFlutterServiceHelperService.onActivityAttached(fragmentActivity);
            ServiceManager.mFlutterServiceHelperService.openFlutterPageWithArgs(fragmentActivity, DensityUtil.dp2px(654F), true, "luck_rank", params);
        }
    }

    /**
     * Same lookup as in the lucky-gift handler: it finds the panel by the service-provided tag or
     * "RoomGiftPanelWindowV2", and returns null unless the context is itself an AppCompatActivity.
     */
    private BbcGiftPanelWindowV2 findGiftPanelWindowV2Dialog(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 58915, new Class[]{Context.class}, BbcGiftPanelWindowV2.class);
        if (result.isSupported) {
            return (BbcGiftPanelWindowV2) result.result;
        } else {
            if (context instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity)context;
                return (BbcGiftPanelWindowV2)activity.getSupportFragmentManager().findFragmentByTag(TextFormatUtils.isNullOrEmpty(ServiceManager.bbcRoomGiftWindowService.getGiftPanelTag()) ? "RoomGiftPanelWindowV2" : ServiceManager.bbcRoomGiftWindowService.getGiftPanelTag());
            }
            return null;
        }
    }
}
