package com.talvetra.vchat.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.magic.MagicSettingActivity;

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

/** Job 16: the developer menu's map button opens the virtual-location map, whose title button turns the virtual location on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.map"})
public class VirtualLocationTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("stubs/api-data.json"));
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
    public void mapTitleButtonTurnsVirtualLocationOn() {
        Intent open = new Intent();
        open.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talvetra.vchat.magic.MagicSettingActivity"));
        MagicSettingActivity menu = Robolectric.buildActivity(MagicSettingActivity.class, open).setup().get();
        menu.findViewById(R.id.test_certification).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VirtualLocationActivity.class.getName(), next.getComponent().getClassName());

        VirtualLocationActivity map = Robolectric.buildActivity(VirtualLocationActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(AppEnvironment.isVirtualLocationUse());
        TextView toggle = map.findViewById(R.id.tv_common_title_right_desc);
        toggle.performClick();
        assertTrue(AppEnvironment.isVirtualLocationUse());
        assertEquals("\u6682\u505c", toggle.getText().toString());
    }
}
