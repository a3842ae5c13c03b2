package com.talvetra.vchat.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.SplashActivity;
import com.talvetra.vchat.app.AppInitializer;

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
import java.util.List;

/** Job 20: quick match from a logged-in app, opened through its route /match/new_match. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.match.activity"})
public class MatchNewActivityTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("src/test/resources/api/match.json"));
        String data = new String(Files.readAllBytes(Paths.get("stubs/api-data.json")));
        LoginResponse login = new Gson().fromJson(
                JsonParser.parseString(data).getAsJsonObject().get("/account/captcha/verifyv2"), LoginResponse.class);
        AccountManager.getInstance().login(login);
        AppInitializer.initApp();
    }

    @After
    public void down() {
        api.stop();
    }

    @Test
    public void quickMatchFindsAUserAndShowsTheCards() throws Exception {
        // the app's start: the launcher screen of a logged-in app (it opens home, which is not built yet)
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        ARouter.getInstance().build("/match/new_match").withBoolean("bundle_key_4_is_use_quantity_card", false)
                .navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MatchNewActivity.class.getName(), intent.getComponent().getClassName());
        MatchNewActivity page = Robolectric.buildActivity(MatchNewActivity.class, intent).setup().get();

        View success = page.findViewById(R.id.svga_match_success);
        for (int i = 0; i < 100 && success.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        List<String> log = Files.readAllLines(api.log());
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("\"path\":\"/like/find/check\"")));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("\"path\":\"/like/find/match\"")));
        // the card prices come from the card answer
        assertEquals("10钻使用", ((TextView) page.findViewById(R.id.tv_soul_city_card_diamond)).getText().toString());
        // the matched user is shown
        assertEquals(View.VISIBLE, success.getVisibility());
    }
}
