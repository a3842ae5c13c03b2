package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.module_im.group.activity.GroupProfileSettingActivity;
import android.os.Bundle;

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

/**
 * Job 50, a group's settings: from a logged-in start the group profile screen opened through its route
 * (/im_module/group/profile) with a group id asks the server for that group and shows its name and introduction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.group"})
public class GroupProfileTest {
    private static final String DATA = "src/test/resources/api/group-profile.json";
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get(DATA));
        LoginResponse login = new Gson().fromJson(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA))))
                .getAsJsonObject().get("/account/captcha/verifyv2"), LoginResponse.class);
        AccountManager.getInstance().login(login);
        AppInitializer.initApp();
    }

    @After
    public void down() {
        api.stop();
    }

    @Test
    public void groupProfileShowsFromTheServer() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_group_id", "GP30001");
        ARouter.getInstance().build("/im_module/group/profile").with(bundle).navigation();
        Intent intent = null;
        for (int i = 0; i < 50 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(GroupProfileSettingActivity.class.getName(), intent.getComponent().getClassName());
        GroupProfileSettingActivity screen = Robolectric.buildActivity(GroupProfileSettingActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 50 && !shows(root, "Weekend hikers"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        assertTrue(shows(root, "Weekend hikers"));
        assertTrue(shows(root, "Trails every Saturday"));
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/group/chat/groupInfo\"") && l.contains("GP30001")));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
