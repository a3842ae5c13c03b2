package com.talvetra.vchat.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.setting.SettingActivity;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;
import com.talvetra.vchat.pushsetting.PushSettingAdapter3;
import com.talvetra.vchat.web.activity.WebviewX5Activity;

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
 * Job 75 in a logged-in app: the settings screen's platform-rules entry opens its H5 page in the app's web view,
 * titled. Its own instrumented-package set gives it a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.web.activity"})
public class WebPageTest {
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
    public void platformRulesOpenInTheWebView() throws Exception {
        ARouter.getInstance().build("/app/setting").navigation();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ExpandableListView list = settings.findViewById(R.id.elv_push_list);
        PushSettingAdapter3 adapter = (PushSettingAdapter3) list.getExpandableListAdapter();
        long rules = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                PushSettingItemInfo item = adapter.getChildItem(g, c);
                if ("平台行为规范".equals(item.getName())) {
                    rules = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        list.performItemClick(null, list.getFlatListPosition(rules), 0);

        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewX5Activity.class.getName(), next.getComponent().getClassName());
        WebviewX5Activity web = Robolectric.buildActivity(WebviewX5Activity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("https://www.company.example/static/h5/platform_rule.htm", shadowOf(web.getWebView()).getLastLoadedUrl());
        assertEquals("平台行为规范", ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
    }
}
