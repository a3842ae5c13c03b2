package com.talvetra.vchat.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;
import com.talvetra.vchat.pushsetting.PushSettingAdapter3;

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
 * Job 73 in a logged-in app: the settings screen (route /app/setting) lists its entries, and its blacklist entry
 * opens the blacklist, which shows the users the API answers. Its own instrumented-package set gives it a sandbox
 * of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.activity.setting"})
public class SettingsTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get("src/test/resources/api/settings.json"));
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
    public void blacklistEntryOpensTheBlockedUsers() throws Exception {
        ARouter.getInstance().build("/app/setting").navigation();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        settle();

        ExpandableListView list = settings.findViewById(R.id.elv_push_list);
        PushSettingAdapter3 adapter = (PushSettingAdapter3) list.getExpandableListAdapter();
        long blacklist = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                PushSettingItemInfo item = adapter.getChildItem(g, c);
                if ("黑名单".equals(item.getName())) {
                    blacklist = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        list.performItemClick(null, list.getFlatListPosition(blacklist), 0);

        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlackListActivity.class.getName(), next.getComponent().getClassName());
        BlackListActivity blocked = Robolectric.buildActivity(BlackListActivity.class, next).setup().get();
        RecyclerView users = blocked.findViewById(R.id.black_list_recycler_view);
        for (int i = 0; i < 50 && (users.getAdapter() == null || users.getAdapter().getItemCount() == 0); i++) {
            settle();
        }
        assertEquals(1, users.getAdapter().getItemCount());
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("/relation/block/lists")));
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }
}
