package com.talvetra.vchat.module_room.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.activity.SplashActivity;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomFragment;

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
 * Job 24 of a logged-in app: the room tab's list fills from the API answer. The home screen that holds the tab is not reachable
 * yet, so the tab's list page is hosted as the tab's pager hosts it (its type and name as arguments, made visible).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.home"})
public class RoomListJobTest {
    private static final String DATA = "src/test/resources/api/room-list.json";
    private ApiServer api;
    private RecyclerView list;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(Paths.get(DATA));
        String data = new String(Files.readAllBytes(Paths.get(DATA)));
        AccountManager.getInstance().login(new Gson().fromJson(
                JsonParser.parseString(data).getAsJsonObject().get("/account/captcha/verifyv2"), LoginResponse.class));
        AppInitializer.initApp();
        // the logged-in start: the splash sets up the app and moves on to home
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null; i++) {
            idle(100);
        }
        // the list loads once it is older than the refresh interval: let the app's clock run past it
        idle(2000);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("type", "recommend");
        args.putString("name", "Party");
        HomeRoomFragment tab = (HomeRoomFragment) Fragment.instantiate(home, HomeRoomFragment.class.getName(), args);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        list = tab.getView().findViewById(R.id.rlv_home_room);
        for (int i = 0; i < 50 && list.getChildCount() < 2; i++) {
            idle(100);
        }
    }

    @After
    public void down() {
        api.stop();
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(Math.min(ms, 100));
    }

    private String roomText(int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.room_desc_text)).getText() + " / "
                + ((TextView) item.findViewById(R.id.room_reason_left_text)).getText();
    }

    /** Job 24: the rooms of the room/home/index answer, in its order, with their names and reasons. */
    @Test
    public void roomTabFillsFromApi() throws Exception {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Night Talk / 3 on mic", roomText(0));
        assertEquals("Songs Till Dawn / 8 on mic", roomText(1));
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"/room/home/index\"") && l.contains("\"type\":\"recommend\"")));
    }
}
