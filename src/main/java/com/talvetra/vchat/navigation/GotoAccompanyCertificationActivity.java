/*
 * Navigates to the ARouter route "/match/accompany" without reading the context, extras or result
 * callback, so each call behaves the same whatever input is passed.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;

import java.util.HashMap;

public final class GotoAccompanyCertificationActivity implements com.talvetra.vchat.navigation.BaseGotoNavigationHandler {

    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {
        ARouter.getInstance().build("/match/accompany")
                .navigation();
    }
}
