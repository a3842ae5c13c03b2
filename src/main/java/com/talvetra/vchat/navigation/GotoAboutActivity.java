/*
 * Opens the about screen through the ARouter path "/app/about". The context, extras and callback
 * are all ignored, so every call navigates the same way.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;

import java.util.HashMap;

public class GotoAboutActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {

        ARouter.getInstance().build("/app/about")
                .navigation();
    }
}
