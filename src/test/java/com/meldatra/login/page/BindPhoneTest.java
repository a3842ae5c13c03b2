/*
 * Drives the change-bound-phone flow through the app's own activities under Robolectric, then
 * checks the requests in the server's log. The test reaches account settings by scanning the
 * settings list's adapter. Each later screen comes from the application's record of started
 * activities through next(), which asserts its class and lets a second pass before the next tap.
 * enterCode puts one digit in all six code boxes, so "1" and "2" become the codes 111111 and
 * 222222 that the log must show. The log is read again for every check, since requests reach it
 * while the test waits.
 */
package com.meldatra.login.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.ByText;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.setting.AccountActivity;
import com.talvetra.vchat.activity.setting.SettingActivity;
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;
import com.talvetra.vchat.pushsetting.PushSettingAdapter3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * From settings: account and security, change the bound phone: the bound number is verified by its code, then
 * the new number and its code go to the bind request with the verification's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.meldatra.login.api.serviceImpl"})
public class BindPhoneTest extends LoggedInApp {
    // The six single-digit code inputs of the captcha screen, in the order the code is read.
    private static final int[] CODE_BOXES = {R.id.login_phone_captcha_input_1, R.id.login_phone_captcha_input_2,
            R.id.login_phone_captcha_input_3, R.id.login_phone_captcha_input_4, R.id.login_phone_captcha_input_5,
            R.id.login_phone_captcha_input_6};

    @Override
    protected String data() {
        // The verify id asserted below is set nowhere in this test, so it must come from the
        // answers in this data.
        return "bind-phone.json";
    }

    @Test
    public void boundPhoneIsVerifiedThenTheNewPhoneAndCodeAreBound() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open(ARouter.getInstance().build("/app/setting"))).setup().get();
        ExpandableListView list = settings.findViewById(R.id.elv_push_list);
        PushSettingAdapter3 adapter = (PushSettingAdapter3) list.getExpandableListAdapter();
        // Every group and child is scanned, because the item is matched by its name and not by a
        // fixed position.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                PushSettingItemInfo item = adapter.getChildItem(g, c);
                if ("账户与安全".equals(item.getName())) {
                    // The child's packed position is turned into the list's flat position, which
                    // is what performItemClick expects.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        Activity account = next(AccountActivity.class);
        account.findViewById(R.id.setting_bind_phone).performClick();
        // Taps the confirm button of the dialog that the bind-phone entry opens.
        ByText.tapInDialogs("确定");

        Activity verify = next(LoginPhoneActivity.class);
        // The first phone screen opens already filled with the account's bound number, which is
        // the one verified.
        assertEquals("13800138000", ((EditText) verify.findViewById(R.id.login_phone_new_phone_number_input)).getText().toString());
        verify.findViewById(R.id.login_phone_new_next_action).performClick();
        enterCode(next(LoginPhoneCaptchaActivity.class), "1");

        // A second phone screen follows the verification, for the new number.
        Activity bind = next(LoginPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.login_phone_new_phone_number_input)).setText("13900139000");
        bind.findViewById(R.id.login_phone_new_next_action).performClick();
        enterCode(next(LoginPhoneCaptchaActivity.class), "2");
        // Waits for the bind request to reach the log, so the assertions below never run before
        // it.
        waitFor(() -> log().stream().anyMatch(l -> l.contains("/account/phone/bindv2")));

        List<String> log = log();
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/account/captcha/verifyv2")
                && l.contains("\"phone\":\"13800138000\"") && l.contains("\"code\":\"111111\"")));
        // The check of the new number carries the id that the verify step returned, which ties the
        // two steps together.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/account/phone/checkv2")
                && l.contains("\"phone\":\"13900139000\"") && l.contains("\"verifyid\":\"verify-31\"")));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/account/phone/bindv2") && l.contains("\"phone\":\"13900139000\"")
                && l.contains("\"code\":\"222222\"") && l.contains("\"verifyid\":\"verify-31\"")));
    }

    private void enterCode(Activity captcha, String digit) throws InterruptedException {
        for (int box : CODE_BOXES) {
            ((EditText) captcha.findViewById(box)).setText(digit);
        }
        // One second of looper time passes after typing, so the tap guard accepts the click that
        // follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        captcha.findViewById(R.id.login_phone_captcha_next_action).performClick();
    }

    private List<String> log() {
        try {
            // Wraps the checked IOException, so this can be called inside the lambdas passed to
            // waitFor.
            return Files.readAllLines(api.log());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity next(Class<? extends Activity> type) throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, since a captured local
        // must stay effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // getNextStartedActivity takes the intent out of the queue, so each call sees the next
        // screen only once.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next[0]).setup().get();
        // the app drops a tap that comes within 500 ms of another
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }
}
