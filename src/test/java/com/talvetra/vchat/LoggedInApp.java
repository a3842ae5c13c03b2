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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A logged-in app for job tests: the login the phone-login job stores (the start data's answer), the API stand-in
 * answering from the job's data file, the launcher screen started, then a screen opened through its route. ARouter
 * keeps the first application it is given, so each subclass has one route test and a sandbox of its own
 * (its own instrumentedPackages).
 */
public abstract class LoggedInApp {
    /**
     * Replaced by serve. down stops whichever server is current when the test ends.
     */
    protected ApiServer api;

    private static final String START = "stubs/api-data.json";

    /** The job's data file under src/test/resources/api/; null: the start's data file. */
    protected String data() {
        return null;
    }

    @Before
    public void up() throws Exception {
        // Frames come only as the clock advances, which idle does in 16 ms steps.
        ShadowChoreographer.setPaused(true);
        // The server is up before login and app init, so a request they send is answered from the
        // job's file.
        serve(data());
        // The login always comes from the start data's /account/captcha/verifyv2 answer, whatever
        // file the job serves. The path is relative to the working directory.
        String start = new String(Files.readAllBytes(Paths.get(START)));
        LoginResponse login = new Gson().fromJson(
                JsonParser.parseString(start).getAsJsonObject().get("/account/captcha/verifyv2"), LoginResponse.class);
        AccountManager.getInstance().login(login);
        AppInitializer.initApp();
    }

    @After
    public void down() {
        api.stop();
        // System properties outlive the test in this JVM. Clearing this one means the next test
        // starts with no inbox.
        System.clearProperty("photon.im.inbox");
    }

    /** What the IM server holds for the user from now on: an inbox file of src/test/resources/im/, or a path. */
    protected static void inbox(String file) {
        // A name with a slash is taken as a path as it stands.
        System.setProperty("photon.im.inbox", file.contains("/") ? file : "src/test/resources/im/" + file);
    }

    /** The API stand-in answers from this data file of src/test/resources/api/ (null: the start's) from now on. */
    protected void serve(String file) throws IOException {
        // One server at a time: the old one stops before the new one starts.
        if (api != null) api.stop();
        api = ApiServer.start(Paths.get(file == null ? START : "src/test/resources/api/" + file));
    }

    /** The requests the API stand-in has had. */
    protected List<String> requests() {
        try {
            return Files.readAllLines(api.log());
        } catch (IOException e) {
            // Unchecked, so requests() can be called inside lambdas and streams.
            throw new UncheckedIOException(e);
        }
    }

    /** The launcher screen of a logged-in app; the intent it starts (home). */
    protected Intent start() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // Returns null if the splash starts nothing within waitFor's limit.
        waitFor(() -> (next[0] = started()) != null);
        return next[0];
    }

    /** The launcher screen of a logged-in app, then the route; the intent the route starts. */
    protected Intent open(Postcard route) throws InterruptedException {
        start();
        idle(1000);
        // Drains every intent queued so far, so the intent read after navigation is the route's
        // own.
        while (started() != null) { }
        route.navigation();
        // Read at once: null if the route has not started its screen by the time navigation()
        // returns.
        return started();
    }

    /** The next screen the app started, or null. */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, which is 10 s of wall time and 100 × 208 ms = 20.8 s of app clock
        // (idle(200) runs 13 frames). On time-out it returns without failing; the caller's
        // assertion reports it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(200);
        }
    }

    /**
     * Runs the main looper for ms of the app's clock, frame by frame. Each frame runs the tasks due (at most 200) and
     * then moves the clock on: a task that re-posts itself with no delay until time has passed (the pull-to-refresh
     * header's scroll checker) holds Robolectric's idleFor at one instant for ever, where a device's clock runs on.
     */
    protected static void idle(long ms) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Rounded up to whole 16 ms frames: idle(1000) runs 63 frames, 1008 ms of clock.
        for (long t = 0; t < ms; t += 16) {
            // The cap of 200 lets a frame end while tasks keep coming.
            for (int n = 0; n < 200 && !main.isIdle(); n++) main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // A short wall-clock pause lets background threads post their results.
            Thread.sleep(2);
        }
    }
}
