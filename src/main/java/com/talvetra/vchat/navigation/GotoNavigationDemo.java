/*
 * Handler whose gotoAction has an empty body, so a dispatch to it opens nothing and never calls
 * resultCallback.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.HashMap;

public class GotoNavigationDemo implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> arguments, ResultCallback resultCallback) {

    }
}
