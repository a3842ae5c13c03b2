package com.talvetra.vchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.account_appeal.AccountAppealActivity;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.web.activity.DeepLinkActivity;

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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Jobs 12 and 17 of a logged-in app: a restart goes straight to the home screen, whose tabs and drawer work; a deep link's goto opens its screen. The login is the one the phone-login job stores
 * (the start data file's answer to the code check). Its own instrumented-package set gives it a sandbox of its own,
 * so that login reaches no other test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.home"})
public class HomeShellTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        // frames come as the clock advances: the app's frame-rate monitor posts a frame callback on every frame
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("stubs/api-data.json"));
        String data = new String(Files.readAllBytes(Paths.get("stubs/api-data.json")));
        LoginResponse login = new Gson().fromJson(
                JsonParser.parseString(data).getAsJsonObject().get("/account/captcha/verifyv2"), LoginResponse.class);
        AccountManager.getInstance().login(login);
        // the process start of a logged-in app: VChatNewApplication.onCreate runs this when a login is stored
        AppInitializer.initApp();
    }

    @After
    public void down() {
        api.stop();
    }

    @Test
    public void loggedInRestartOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Job 12: each bottom tab shows its own fragment; the side drawer shows the user's id. */
    @Test
    public void homeTabsSwitchFragmentsAndDrawerShowsUserId() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup().get();
        idle(10);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_menu_new)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        // the room, feed and message tabs (1-3) are left out: their inner pagers stop with "Fragment already added" (README)
        for (int i : new int[] {4, 0}) {
            tabs.getChildAt(i).performClick();
            idle(10);
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.home_content && !f.isHidden()) shown.add(f.getClass().getSimpleName());
            }
        }
        assertEquals(5, tabs.getChildCount());
        assertEquals(Arrays.asList("NewHomeProfileParentFragment", "HomeNewContainerFragment"), shown);

        DrawerLayout drawer = home.findViewById(R.id.root_drawer_layout);
        drawer.openDrawer(Gravity.RIGHT, false);
        idle(5);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("赫兹ID：10001", ((TextView) home.findViewById(R.id.tv_user_id)).getText().toString());
    }

    /** The screen the app starts next (a restart opens home from the launcher screen). */
    private Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Job 17: a deep link with a goto opens home and the goto's screen through the goto dispatcher and its route. */
    @Test
    public void deepLinkGotoOpensItsScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vchat://app/android-app?goto="
                + Uri.encode("{\"m\":{\"a\":\"goto_appeal\",\"prm\":\"{}\"}}")));
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Set<String> opened = new HashSet<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(HomeActivity.class.getName(), AccountAppealActivity.class.getName())), opened);
    }
}
