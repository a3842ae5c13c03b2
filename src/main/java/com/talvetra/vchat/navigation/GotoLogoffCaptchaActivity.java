package com.talvetra.vchat.navigation;

import android.content.Context;

import com.meldatra.login.api.AccountHelper;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;

import java.util.HashMap;

/**
 * goto_logoff_captcha: the log-off page's next step, the SMS code screen of the log-off (route /login/off); the
 * arguments and callback are not used.
 */
public class GotoLogoffCaptchaActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> arguments, ResultCallback resultCallback) {
        // The result callback is never invoked, so a caller waiting on it never gets a result.
        AccountHelper.navigateToLogoff();
    }
}
