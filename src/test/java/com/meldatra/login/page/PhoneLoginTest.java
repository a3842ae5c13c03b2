/*
 * Walks a full phone login and checks both on-screen refusals and the requests the server saw.
 * openPhoneScreen passes through splash and login screen and keeps the login screen in a static
 * field, so the end of the test can check that it was closed. next() waits for and builds each
 * screen, and settle() moves the paused looper and real time 100 ms at a time. The six code boxes
 * get the digits 1 to 6, so the verify request must carry 123456. The login counts as done once
 * AccountManager reports it; only then is the log read.
 */
package com.meldatra.login.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meldatra.login.AccountManager;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.activity.SplashActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * Phone login from the start (agreement accepted, login screen, phone number, SMS code) to the home screen, the API server
 * stand-in answering from the start's data file; a wrong-length number and an empty code are refused on screen.
 * Its own instrumented-package set gives it a sandbox of its own, so the login it stores in the app's static
 * stores reaches no other test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.meldatra.login.page"})
public class PhoneLoginTest {
    // The six code inputs; the loop below fills box i with i + 1.
    private static final int[] CODE_BOXES = {R.id.login_phone_captcha_input_1, R.id.login_phone_captcha_input_2,
            R.id.login_phone_captcha_input_3, R.id.login_phone_captcha_input_4, R.id.login_phone_captcha_input_5,
            R.id.login_phone_captcha_input_6};
    // Started before each test from the stub data and stopped after it.
    private ApiServer api;
    /** The first login screen, under the phone screens. */
    private static Activity login;

    @Before
    public void up() throws Exception {
        // frames come as the clock advances: the app's frame-rate monitor posts a frame callback on every frame
        ShadowChoreographer.setPaused(true);
        // Started after pausing the Choreographer, so the activities built later never run frames
        // unasked.
        api = ApiServer.start(Paths.get("stubs/api-data.json"));
    }

    @After
    public void down() {
        api.stop();
    }

    @Test
    public void phoneAndSmsCodeLogInAfterWrongInputIsRefused() throws Exception {
        Activity phone = openPhoneScreen();
        EditText number = phone.findViewById(R.id.login_phone_new_phone_number_input);
        // Seven digits are refused: the toast appears and no screen opens.
        number.setText("1380013");
        phone.findViewById(R.id.login_phone_new_next_action).performClick();
        settle();
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the wrong number sent no request and left the screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        number.setText("13800138000");
        // Lets a second pass so the tap guard takes the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phone.findViewById(R.id.login_phone_new_next_action).performClick();
        Activity captcha = next(LoginPhoneCaptchaActivity.class);
        // Tapping with all boxes empty is refused with its own toast.
        captcha.findViewById(R.id.login_phone_captcha_next_action).performClick();
        settle();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < CODE_BOXES.length; i++) {
            ((EditText) captcha.findViewById(CODE_BOXES[i])).setText(String.valueOf(i + 1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        captcha.findViewById(R.id.login_phone_captcha_next_action).performClick();
        // Waits up to 50 settles of about 200 ms for the login to be stored.
        for (int i = 0; i < 50 && !AccountManager.getInstance().isLogin(); i++) {
            settle();
        }

        List<String> log = Files.readAllLines(api.log());
        assertTrue(log.stream().anyMatch(l -> l.contains("/account/captcha/sendv2") && l.contains("\"phone\":\"13800138000\"")));
        // Exactly one code request: the refused number sent none.
        assertEquals(1, log.stream().filter(l -> l.contains("/account/captcha/sendv2")).count());
        // The boxes hold 1 to 6 in order, giving the code 123456.
        assertEquals(1, log.stream().filter(l -> l.contains("/account/captcha/verifyv2") && l.contains("\"code\":\"123456\"")).count());
        // The user id comes from the server's answer in the stub data.
        assertEquals("10001", AccountManager.getInstance().getUserId());

        // the login ends on the home screen (route /app/home) with its five bottom tabs
        Activity home = next(HomeActivity.class);
        // The bottom menu's first child holds one view per tab.
        assertEquals(5, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_menu_new)).getChildAt(0)).getChildCount());
        // the login closed the first login screen under the phone screens
        assertTrue(login.isFinishing());
    }

    // Also sets the static login field, which the test reads after the login.
    private static Activity openPhoneScreen() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_first_agreement_privacy_agree_btn).performClick();
        login = next(LoginNewActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_agreement_one_key_login_checkbox)).setChecked(true);
        login.findViewById(R.id.login_and_register_action_btn).performClick();
        return next(LoginPhoneActivity.class);
    }

    /** Waits for the screen the app opens next and starts it; the user then looks at it for a second. */
    private static Activity next(Class<? extends Activity> type) throws InterruptedException {
        // If nothing starts within 50 tries, next stays null and getComponent throws.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        // the app drops a tap that comes within 500 ms of another
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }
}
