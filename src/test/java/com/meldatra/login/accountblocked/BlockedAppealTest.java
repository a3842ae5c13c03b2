/*
 * Drives the whole blocked-login appeal through real activities under Robolectric, against a local
 * ApiServer scripted from blocked.json, then checks the server's request log. Each screen is
 * reached through next, which waits for the started intent, asserts its class and builds that
 * activity. Dialogs are found by their visible text through ByText. settle advances the paused
 * main looper and also sleeps, so both the looper and the server's replies on other threads move
 * on.
 */
package com.meldatra.login.accountblocked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meldatra.login.ByText;
import com.meldatra.login.page.LoginNewActivity;
import com.meldatra.login.page.LoginPhoneActivity;
import com.meldatra.login.page.LoginPhoneCaptchaActivity;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.SplashActivity;
import com.talvetra.vchat.module.payment.activity.CertificationFillForCreateRoomActivity;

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
 * From the login screen: the code check answers that the account is blocked (416), its dialog opens the blocked
 * screen, the appeal check offers real-name certification, and the face check answers unverified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.meldatra.login.accountblocked"})
public class BlockedAppealTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        // With the choreographer paused, frame callbacks run only when the test idles the looper.
        ShadowChoreographer.setPaused(true);
        // Every request the app makes in this test is answered from this file, and the server
        // records them for the asserts at the end.
        api = ApiServer.start(Paths.get("src/test/resources/api/blocked.json"));
    }

    @After
    public void down() {
        api.stop();
    }

    @Test
    public void blockedLoginAppealsAndFaceCheckAnswersUnverified() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_first_agreement_privacy_agree_btn).performClick();
        Activity login = next(LoginNewActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_agreement_one_key_login_checkbox)).setChecked(true);
        login.findViewById(R.id.login_and_register_action_btn).performClick();
        Activity phone = next(LoginPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.login_phone_new_phone_number_input)).setText("13800138000");
        // One idle second clears the app's 500 ms tap guard and lets the input react before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phone.findViewById(R.id.login_phone_new_next_action).performClick();
        Activity captcha = next(LoginPhoneCaptchaActivity.class);
        int[] boxes = {R.id.login_phone_captcha_input_1, R.id.login_phone_captcha_input_2, R.id.login_phone_captcha_input_3,
                R.id.login_phone_captcha_input_4, R.id.login_phone_captcha_input_5, R.id.login_phone_captcha_input_6};
        for (int box : boxes) {
            ((EditText) captcha.findViewById(box)).setText("7");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        captcha.findViewById(R.id.login_phone_captcha_next_action).performClick();
        // At most 50 settles, that is 5 s of real sleep and 5 s of looper time, for the dialog to
        // show after the code check answers.
        for (int i = 0; i < 50 && ByText.inDialogs("是") == null; i++) {
            settle();
        }
        ByText.tapInDialogs("是");

        Activity blocked = next(BlockedActivity.class);
        ((EditText) blocked.findViewById(R.id.tv_phone_num)).setText("13800138000");
        ((EditText) blocked.findViewById(R.id.tv_appel_input)).setText("误封");
        blocked.findViewById(R.id.tv_appel_submit).performClick();
        for (int i = 0; i < 50 && ByText.inDialogs("开始认证") == null; i++) {
            settle();
        }
        ByText.tapInDialogs("开始认证");

        // Granted before next builds the certification screen, so the permission is already in
        // place when that screen runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity certify = next(CertificationFillForCreateRoomActivity.class);
        // The phone typed on the blocked screen must reach certification through the intent extra.
        assertEquals("13800138000", certify.getIntent().getStringExtra("bundle_key_goto_authentication_phone"));
        ((EditText) certify.findViewById(R.id.et_name_input)).setText("李青");
        ((EditText) certify.findViewById(R.id.et_num_input)).setText("110101199001011234");
        certify.findViewById(R.id.tv_start_certificate).performClick();
        // One settle lets the confirm dialog appear before it is tapped.
        settle();
        ByText.tapInDialogs("确定");
        // Waits for the unverified answer to close the screen; the isFinishing assert below fails
        // if 50 settles were not enough.
        for (int i = 0; i < 50 && !certify.isFinishing(); i++) {
            settle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Each check needs a single log line holding both the path and the JSON fields typed on
        // screen.
        List<String> log = Files.readAllLines(api.log());
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/user/appeal/check") && l.contains("\"phone\":\"13800138000\"")));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("/aliyun/certifyv2/appealstart")
                && l.contains("\"number\":\"110101199001011234\"") && l.contains("\"name\":\"李青\"")));
        // No appealfinish request may appear, since the face check answered unverified.
        assertTrue(log.toString(), log.stream().noneMatch(l -> l.contains("appealfinish")));
        assertTrue(certify.isFinishing());
        assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
    }

    private static Activity next(Class<? extends Activity> type) throws InterruptedException {
        Intent next = null;
        // Up to 50 settles, about 5 s of real sleep, for the app to start its next activity.
        for (int i = 0; i < 50 && next == null; i++) {
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Robolectric only records the start, so the recorded intent is used to build the activity
        // here.
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        // the app drops a tap that comes within 500 ms of another
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The real sleep gives background threads and the local server time to answer; idling
        // moves only the main looper's clock.
        Thread.sleep(100);
    }
}
