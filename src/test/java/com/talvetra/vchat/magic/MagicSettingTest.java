package com.talvetra.vchat.magic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.YoungModeActivity;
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
import java.util.List;

/**
 * Job 80: the developer menu, opened as the settings screen's float button opens it (by class name), switches the
 * API host; the next request goes to the new host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.magic"})
public class MagicSettingTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("src/test/resources/api/developer-menu.json"));
        String data = new String(Files.readAllBytes(Paths.get("stubs/api-data.json")));
        AccountManager.getInstance().login(new Gson().fromJson(
                JsonParser.parseString(data).getAsJsonObject().get("/account/captcha/verifyv2"), LoginResponse.class));
        AppInitializer.initApp();
    }

    @After
    public void down() {
        api.stop();
    }

    @Test
    public void switchedHostTakesTheNextRequest() throws Exception {
        Intent open = new Intent();
        open.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talvetra.vchat.magic.MagicSettingActivity"));
        MagicSettingActivity menu = Robolectric.buildActivity(MagicSettingActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String host = RuntimeEnvironment.getApplication().getString(R.string.host_address);
        ((EditText) menu.findViewById(R.id.api_server_et)).setText(host.replaceAll("/$", "") + "/test-api");
        menu.findViewById(R.id.modify_api_server).performClick();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vchat://app/android-app?goto="
                + Uri.encode("{\"m\":{\"a\":\"goto_teenager_mode\",\"prm\":\"{}\"}}")));
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent young = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (YoungModeActivity.class.getName().equals(next.getComponent().getClassName())) young = next;
        }
        Robolectric.buildActivity(YoungModeActivity.class, young).setup();
        List<String> log = null;
        for (int i = 0; i < 50 && (log == null || log.isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            log = Files.readAllLines(api.log());
        }
        assertTrue(String.join("\n", log), log.stream().anyMatch(l -> l.contains("\"path\":\"/test-api/setting/younth/premsg\"")));
    }
}
