package com.talvetra.vchat.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.api.AccountHelper;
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

/** Jobs 20 and 21 of a logged-in app: quick match (/match/new_match) and the voice identity result (/match/voice_result). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.match.activity"})
public class MatchJobsTest {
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

    /** The launcher screen of a logged-in app (it opens home, which is not built yet), then the route. */
    private Intent open(Postcard route) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        route.navigation();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void quickMatchFindsAUserAndShowsTheCards() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/match/new_match")
                .withBoolean("bundle_key_4_is_use_quantity_card", false));
        assertEquals(MatchNewActivity.class.getName(), intent.getComponent().getClassName());
        MatchNewActivity page = Robolectric.buildActivity(MatchNewActivity.class, intent).setup().get();

        View success = page.findViewById(R.id.svga_match_success);
        waitFor(() -> success.getVisibility() == View.VISIBLE);
        List<String> log = Files.readAllLines(api.log());
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("\"path\":\"/like/find/check\"")));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("\"path\":\"/like/find/match\"")));
        // the card prices come from the card answer
        assertEquals("10钻使用", ((TextView) page.findViewById(R.id.tv_soul_city_card_diamond)).getText().toString());
        // the matched user is shown
        assertEquals(View.VISIBLE, success.getVisibility());
    }

    /** The record page opens the result for the user's own id; the page shows the identified voice. */
    @Test
    public void voiceIdentityResultShowsTheUsersVoice() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/match/voice_result")
                .withString("bundle_key_4_user_id", AccountHelper.getSecret()));
        assertEquals(VoiceIdentityResultActivity.class.getName(), intent.getComponent().getClassName());
        VoiceIdentityResultActivity page = Robolectric.buildActivity(VoiceIdentityResultActivity.class, intent).setup().get();
        TextView tone = page.findViewById(R.id.voice_identity_main_theme_type);
        waitFor(() -> "青年音".contentEquals(tone.getText()));

        assertEquals("青年音", tone.getText().toString());
        assertEquals("Me", ((TextView) page.findViewById(R.id.voice_identity_user_nick)).getText().toString());
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/user/profile/sonic\"")
                && l.contains("\"remoteid\":\"" + AccountHelper.getSecret() + "\"")));
    }
}
