/*
 * Opens the interest topic selection page, which is a Flutter screen. It logs a topic-setting
 * event, then routes to the shared Flutter route, passing the page name in a Bundle.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

/**
 * 兴趣选择
 */
public class GotoInterestQuestionPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> params, final ResultCallback callback) {
        // Robust hot-patch redirect
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, changeQuickRedirect, false, 58924,
                new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        // The event is logged before navigation starts, so it is recorded even if the route then
        // fails to resolve.
        ChatEventLogger.logTopicSetting();
        Bundle bundle = new Bundle();
        // The Flutter route gets the page name under the url key; changing either string changes
        // which page is requested.
        bundle.putString("url", "interest_problem_selected_page");
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }
}
