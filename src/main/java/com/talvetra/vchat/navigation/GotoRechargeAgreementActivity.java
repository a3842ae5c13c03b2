/*
 * Opens the page named recharge_agreement_page through the /app/flutter route, ignoring the
 * incoming arguments.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class GotoRechargeAgreementActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> arguments, ResultCallback resultCallback) {
        if (PatchProxy.proxy(new Object[]{context, arguments, resultCallback}, this, changeQuickRedirect, false, 58941, new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", "recharge_agreement_page");
        // url_param is always present but empty, so the route gets the same url plus url_param
        // bundle shape that the pass-check handler sends with real parameters.
        bundle.putSerializable("url_param", new HashMap<>());
        // Unlike the pass-check and PK preview handlers, this one sets no transparency mode on the
        // bundle.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/flutter").with(bundle).navigation();

    }
}
