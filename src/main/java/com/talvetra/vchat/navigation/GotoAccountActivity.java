/*
 * Opens the account screen via the ARouter path "/app/account". None of the arguments are read, so
 * the call never depends on its input.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;

import java.util.HashMap;

public class GotoAccountActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {
        ARouter.getInstance().build("/app/account")
                .navigation();
    }
}
