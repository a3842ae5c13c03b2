package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_im.notify.activity.NotifyDetailActivity;
import com.talvetra.vchat.module_im.notify.adapter.NotifyAdapter;
import com.talvetra.vchat.module_im.notify.entity.NotifyItemInfo;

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
import java.util.List;

/**
 * Job 51, notifications: from a logged-in start the notification screen opened through its route
 * (/im_module/notify/detail_activity) asks the server for the list and shows its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.notify"})
public class NotifyListTest {
    private static final String DATA = "src/test/resources/api/notify.json";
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
    public void notificationsShowFromTheServer() throws Exception {
        ARouter.getInstance().build("/im_module/notify/detail_activity").navigation();
        Intent intent = null;
        for (int i = 0; i < 50 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(NotifyDetailActivity.class.getName(), intent.getComponent().getClassName());
        NotifyDetailActivity screen = Robolectric.buildActivity(NotifyDetailActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.notify_data_recycler_view);
        for (int i = 0; i < 50 && contents(list).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the server's notification under the "new" header
        assertEquals(Arrays.asList("新通知", "Ann\nliked your post"), contents(list));
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"path\":\"/im/notify/lists\"")));
    }

    private static List<String> contents(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (NotifyItemInfo row : ((NotifyAdapter) list.getAdapter()).getDataList()) {
            rows.add(row.getItem() == null ? row.getTitle() : row.getItem().getTitleSpannableSb().toString());
        }
        return rows;
    }
}
