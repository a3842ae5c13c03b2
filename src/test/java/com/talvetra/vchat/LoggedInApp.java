package com.talvetra.vchat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.activity.SplashActivity;
import com.talvetra.vchat.app.AppInitializer;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A logged-in app for job tests: the login the phone-login job stores (the start data's answer), the API stand-in
 * answering from the job's data file, the launcher screen started, then a screen opened through its route. ARouter
 * keeps the first application it is given, so each subclass has one route test and a sandbox of its own
 * (its own instrumentedPackages).
 */
public abstract class LoggedInApp {
    protected ApiServer api;

    protected abstract String data();

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("src/test/resources/api/" + data()));
        String start = new String(Files.readAllBytes(Paths.get("stubs/api-data.json")));
        LoginResponse login = new Gson().fromJson(
                JsonParser.parseString(start).getAsJsonObject().get("/account/captcha/verifyv2"), LoginResponse.class);
        AccountManager.getInstance().login(login);
        AppInitializer.initApp();
    }

    @After
    public void down() {
        api.stop();
    }

    /** The launcher screen of a logged-in app (it opens home, not built yet), then the route; the intent it starts. */
    protected Intent open(Postcard route) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        route.navigation();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
