/*
 * Opens the Flutter container route "/app/flutter" with the page name "account_status_core" in the
 * bundle and no other parameters. The context, extras and callback are not used.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;

import java.util.HashMap;

public class GotoAccountStatusCoreActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {

        Bundle data = new Bundle();
        data.putString("url", "account_status_core");

        ARouter.getInstance().build("/app/flutter")
                .with(data)
                .navigation();
    }
}
