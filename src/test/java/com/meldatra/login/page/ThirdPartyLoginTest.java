/*
 * Checks that WeChat and QQ logins, with neither client present, leave the user on the login
 * screen and send no login request. The WeChat tap is judged by its toast. The QQ tap is judged by
 * the events that a StatisticsLogger set on EventTracker records. The helpers accept the
 * agreement, tick the box and poll started activities as in the other login tests.
 */
package com.meldatra.login.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.SplashActivity;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.talvetra.vchat.satistics.log.StatisticsLogger;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * On the login screen reached from the start (agreement accepted): with no WeChat or QQ client their logins
 * report it and the user stays on the login screen. Its own instrumented-package set gives it a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
// The served WeChat OpenSDK jar carries no stack map frames, which the JVM's verifier refuses; instrumented by
// Robolectric its classes get computed frames.
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.tencent.mm.opensdk"})
public class ThirdPartyLoginTest {
    // Started from the stub data before each test and stopped after it.
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("stubs/api-data.json"));
    }

    @After
    public void down() {
        api.stop();
    }

    /** WeChat is not installed (the app says so); QQ's SDK answers "not installed" (-6, logged); no login is sent. */
    @Test
    public void weChatAndQqLoginReportNoClientAndStayOnLoginScreen() throws Exception {
        // Each logged event is stored as its name followed by its params map, for example
        // thirdsrart_error followed by a map holding errorcode=-6.
        List<String> events = new ArrayList<>();
        Activity login = openLoginScreen();
        login.findViewById(R.id.login_and_register_method_wx).performClick();
        settle();
        assertEquals("本地没有安装微信", ShadowToast.getTextOfLatestToast());

        // Set only after the WeChat tap, so just the QQ tap's events are recorded; the other
        // callbacks ignore their events.
        EventTracker.INSTANCE.setListener(new StatisticsLogger() {
            @Override public void onEvent(String event) { }
            @Override public void logEventWithParams(String event, Map<String, ?> params) { events.add(event + params); }
            @Override public void logEventWithValue(String event, String value) { }
            @Override public void logCommonParams(Map<String, ?> params) { }
        });
        // Lets a second pass, so the QQ tap is not dropped for following the WeChat tap too soon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.login_and_register_method_qq).performClick();
        settle();
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("thirdsrart_error") && e.contains("errorcode=-6")));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // No WeChat or QQ account request reached the server.
        assertTrue(Files.readAllLines(api.log()).stream().noneMatch(l -> l.contains("/account/weixin/") || l.contains("/account/qq/")));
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

    // Polls up to 50 times and returns null if no activity started.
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
        // Real time also passes, so work off the main thread can finish.
        Thread.sleep(100);
    }
}
