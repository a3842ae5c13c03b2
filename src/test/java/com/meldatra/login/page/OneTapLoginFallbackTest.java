/*
 * Checks that one-tap login, when no carrier is found, falls back to the phone login screen. Each
 * test starts the API server from the shared stub data and stops it afterwards. openLoginScreen
 * accepts the agreement on the splash screen and ticks the login agreement box. nextStarted polls
 * the record of started activities, and settle advances the paused main looper and real time
 * together.
 */
package com.meldatra.login.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.meldatra.login.util.OneKeyAuthManager;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Paths;
import java.time.Duration;

/**
 * On the login screen reached from the start (agreement accepted): with no carrier gateway the one-tap login
 * falls back to phone login. Its own instrumented-package set gives it a sandbox of its own (the tap guard's clock
 * is static).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.meldatra.login.util"})
public class OneTapLoginFallbackTest {
    // Started before each test and stopped after it, so no server outlives a test.
    private ApiServer api;

    @Before
    public void up() throws Exception {
        // While paused, frames run only when the looper clock is moved on by idleFor.
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("stubs/api-data.json"));
    }

    @After
    public void down() {
        api.stop();
    }

    /** The carrier SDK finds no carrier, so no number is offered and the login button opens phone login. */
    @Test
    public void oneTapLoginWithoutCarrierFallsBackToPhoneLogin() throws Exception {
        Activity login = openLoginScreen();
        // The manager still holds these empty values after the lookup, which shows that no number
        // was offered.
        assertEquals(-1, OneKeyAuthManager.INSTANCE.getOfferType());
        assertNull(OneKeyAuthManager.INSTANCE.getOfferResult());

        login.findViewById(R.id.login_and_register_action_btn).performClick();
        Intent next = nextStarted();
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The phone screen is told in this extra that it was opened as the phone login.
        assertEquals("phone", next.getStringExtra("bundle_key_4_src"));
    }

    private static Activity openLoginScreen() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_first_agreement_privacy_agree_btn).performClick();
        Intent next = nextStarted();
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginNewActivity.class, next).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement_one_key_login_checkbox)).setChecked(true);
        // the app drops a tap that comes within 500 ms of another
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return login;
    }

    // Tries at most 50 times, about 200 ms each, and returns null if nothing started; the caller's
    // getComponent then throws.
    private static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The real sleep lets work on other threads, such as server replies, finish before the
        // next look.
        Thread.sleep(100);
    }
}
