/*
 * Opens the account appeal screen at "/login/account_appeal" and forwards the raw "prm" extra as a
 * string under "bundle_key_4_goto_prm". A null extras map and a missing prm both produce an empty
 * string instead of null.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;

import java.util.HashMap;

public final class GotoAppealActivity implements com.talvetra.vchat.navigation.BaseGotoNavigationHandler {

    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {
        Postcard postcard = ARouter.getInstance().build("/login/account_appeal");
        String prm = "";
        if (extraParams != null) {
            String value = extraParams.get("prm");
            if (value != null) {
                prm = value;
            }
        }
        postcard.withString("bundle_key_4_goto_prm", prm).navigation();
    }
}
