/*
 * Drives the add-account flow under Robolectric. The settings account screen opens the Flutter
 * account manager, and the test plays that page's add-account notification straight into
 * FlutterBridge. It then fills in the phone and captcha screens and checks the home intent and the
 * account state that results. Each screen is built from the intent the screen before it started:
 * next() fetches that intent, and start() checks it and idles the main looper after setup so the
 * next tap is not dropped. data() gives the base class the JSON file for this scenario.
 */
package com.talvetra.vchat.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.AccountManager;
import com.meldatra.login.page.LoginPhoneActivity;
import com.meldatra.login.page.LoginPhoneCaptchaActivity;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.activity.VchatFlutterActivity;
import com.talvetra.vchat.activity.setting.AccountActivity;
import com.talvetra.vchat.flutterbridge.FlutterBridge;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * From account and security: the account manager (a Flutter page) gets the stored accounts and asks to add one;
 * the phone login of the second account opens home as an added account, and the first account is kept to switch back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.storage"})
public class AddAccountTest extends LoggedInApp {
    @Override
    protected String data() {
        return "add-account.json";
    }

    @Test
    public void addedAccountLogsInAndHomeOpensAsAnAddedAccount() throws Exception {
        Activity account = Robolectric.buildActivity(AccountActivity.class, open(ARouter.getInstance().build("/app/account"))).setup().get();
        account.findViewById(R.id.setting_account_change).performClick();
        Intent manager = next();
        assertEquals(VchatFlutterActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals("account_multi_manager_page", manager.getStringExtra("url"));
        // The whole url_param is the failure message, so a mismatch shows which user id was
        // passed; 10001 is the account already logged in, which must still be there at the end.
        assertTrue(String.valueOf(manager.getSerializableExtra("url_param")), String.valueOf(manager.getSerializableExtra("url_param")).contains("userId=10001"));

        // No Dart engine runs the account manager page here: its "add account" button's notification is handed to the
        // bridge method that the app's method channel calls for it
        Map<String, Object> params = new HashMap<>();
        // These are the arguments the Flutter page would send with the notification: the current
        // user's id and the screen the add was started from.
        params.put("userId", "10001");
        params.put("innersource", "setting");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("event", FlutterBridge.accountAddNotification);
        arguments.put("params", params);
        // Ignored throws away the channel reply, because the test checks the activities that get
        // started, not what the bridge answers.
        FlutterBridge.handleNativeNotification(arguments, new Ignored());

        // Handling the notification must start the phone login screen, or start() fails on the
        // class name.
        Activity phone = start(next(), LoginPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.login_phone_new_phone_number_input)).setText("13600136000");
        phone.findViewById(R.id.login_phone_new_next_action).performClick();
        Activity captcha = start(next(), LoginPhoneCaptchaActivity.class);
        int[] boxes = {R.id.login_phone_captcha_input_1, R.id.login_phone_captcha_input_2, R.id.login_phone_captcha_input_3,
                R.id.login_phone_captcha_input_4, R.id.login_phone_captcha_input_5, R.id.login_phone_captcha_input_6};
        // Each of the six boxes takes one digit, so the code entered is 333333.
        for (int box : boxes) {
            ((EditText) captcha.findViewById(box)).setText("3");
        }
        captcha.findViewById(R.id.login_phone_captcha_next_action).performClick();

        // The false default means a home intent without the isAddAccount extra fails the test, as
        // it should for an ordinary login.
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isAddAccount", false));
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // One idle second lets the work HomeActivity posts during setup finish before the account
        // state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the added login, AccountManager holds the new user 30003, while AccountSwitcher's
        // current-account text still contains 10001, the account kept to switch back to.
        assertEquals("30003", AccountManager.getInstance().getUserId());
        assertTrue(AccountSwitcher.getCurrentAccount(), AccountSwitcher.getCurrentAccount().contains("10001"));
        // showedToast searches every toast shown so far, not just the latest one, so a later toast
        // cannot hide it.
        assertTrue(ShadowToast.showedToast("添加账号成功"));
    }

    // A lambda cannot assign a local variable, so a one-element array carries the intent out;
    // getNextStartedActivity removes each intent as it returns it, so successive calls give
    // successive starts and never repeat one.
    private Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    // Checking the target class before building means a wrong navigation fails here, naming both
    // the expected and the actual activity.
    private static Activity start(Intent intent, Class<? extends Activity> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // the app drops a tap that comes within 500 ms of another
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    // A MethodChannel.Result whose three callbacks all do nothing.
    private static class Ignored implements MethodChannel.Result {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String code, String message, Object details) {
        }

        @Override
        public void notImplemented() {
        }
    }
}
