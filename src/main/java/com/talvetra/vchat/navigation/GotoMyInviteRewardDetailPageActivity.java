/*
 * Opens the "my_invite_reward_detail_page" Flutter page as a half-screen sheet through
 * "/app/flutter_half_screen". It ignores params and the callback. Its only argument is the current
 * user's id from AccountHelper, sent as url_param, and the transparent view mode is set.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

public class GotoMyInviteRewardDetailPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback gotoCallback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, gotoCallback}, this, changeQuickRedirect, false, 58931,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        // The "url" key names the Flutter page and url_param holds its arguments, the same pair
        // the other Flutter handlers here build.
        bundle.putString("url", "my_invite_reward_detail_page");
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", AccountHelper.getSelfUserId());
        bundle.putSerializable("url_param", map);
        bundle.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
    }
}
