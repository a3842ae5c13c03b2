package com.meldatra.login.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvetra.vchat.R;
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

import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;

/**
 * Job 4: phone login from the start, the API server stand-in answering from the start's data file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galravan.photon.im")
public class PhoneLoginTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        api = ApiServer.start(Paths.get("stubs/api-data.json"));
    }

    @After
    public void down() {
        api.stop();
    }

    @Test
    public void phoneAndSmsCodeLogIntoHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_first_agreement_privacy_agree_btn).performClick();
        Activity login = open(LoginNewActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_agreement_one_key_login_checkbox)).setChecked(true);
        login.findViewById(R.id.login_and_register_action_btn).performClick();
        Activity phone = open(LoginPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.login_phone_new_phone_number_input)).setText("13800138000");
        phone.findViewById(R.id.login_phone_new_next_action).performClick();
        Activity captcha = open(LoginPhoneCaptchaActivity.class);
        int[] boxes = {R.id.login_phone_captcha_input_1, R.id.login_phone_captcha_input_2, R.id.login_phone_captcha_input_3,
                R.id.login_phone_captcha_input_4, R.id.login_phone_captcha_input_5, R.id.login_phone_captcha_input_6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) captcha.findViewById(boxes[i])).setText(String.valueOf(i + 1));
        }
        captcha.findViewById(R.id.login_phone_captcha_next_action).performClick();
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100); }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100); }
        System.out.println("after code: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        System.out.println("logged in: " + com.meldatra.login.AccountManager.getInstance().isLogin());
        System.out.println(String.join("\n", Files.readAllLines(api.log())));
    }

    private static Activity open(Class<? extends Activity> type) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) Thread.sleep(100);
        }
        System.out.println("next: " + next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, next).setup().get();
        // a user looks at a screen before tapping it (the app drops taps within 500 ms of another)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }
}
