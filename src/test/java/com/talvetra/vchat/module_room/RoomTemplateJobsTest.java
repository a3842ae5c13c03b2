package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meldatra.login.AccountManager;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.sud_game.view.GamePlayerPanelView;
import com.talvetra.vchat.module_room_template_base.RoomModeList;
import com.talvetra.vchat.module_room_template_base.RoomPanelController;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs 31, 33, 34 and 35 of a logged-in app: a room link (goto_join_room) joins the room whose join answer names the
 * template, the room screen opens, and the room's template table (RoomModeList) gives the panel of that layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.sud_game"})
public class RoomTemplateJobsTest {
    private ApiServer api;

    @Before
    public void up() throws Exception {
        ShadowChoreographer.setPaused(true);
        String data = new String(Files.readAllBytes(Paths.get("stubs/api-data.json")));
        LoginResponse login = new Gson().fromJson(
                JsonParser.parseString(data).getAsJsonObject().get("/account/captcha/verifyv2"), LoginResponse.class);
        AccountManager.getInstance().login(login);
        AppInitializer.initApp();
    }

    @After
    public void down() {
        if (api != null) {
            api.stop();
        }
    }

    /** Job 35: the game room's panel opens, asks the API for the game's login code and tells the user no game loads. */
    @Test
    public void sudGamePanelReportsNoGame() throws Exception {
        api = ApiServer.start(Paths.get("src/test/resources/api/sud-game.json"));
        RoomActivity room = joinRoom("r35");
        View panel = showTemplatePanel(room);
        GamePlayerPanelView game = panel.findViewById(com.talvetra.vchat.R.id.room_game_player_panel);

        game.switchGame(1468434504892882946L);
        waitFor(() -> "game 1468434504892882946 not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.join("\n", requests()).contains("/game/getCode"));
    }

    /** Opens the room as its link does: the join request, then the screen that the join starts. */
    private RoomActivity joinRoom(String roomId) throws Exception {
        String prm = "{\"roomId\":\"" + roomId + "\",\"source\":\"link\"}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vchat://app/android-app?goto="
                + Uri.encode("{\"m\":{\"a\":\"goto_join_room\",\"prm\":" + new Gson().toJson(prm) + "}}")));
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        Intent[] room = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (RoomActivity.class.getName().equals(next.getComponent().getClassName())) {
                    room[0] = next;
                }
            }
            return room[0] != null;
        });
        assertEquals(roomId, RoomStateManager.getInstance().roomId);
        return Robolectric.buildActivity(RoomActivity.class, room[0]).setup().get();
    }

    /** The panel of the room's layout, from the room's template table, shown in the room's content. */
    private View showTemplatePanel(RoomActivity room) {
        for (RoomPanelController controller : new RoomModeList().getModes()) {
            if (controller.getTemplate().getLayout() == RoomStateManager.getInstance().getLayout()) {
                ViewStub stub = new ViewStub(room, controller.getLayoutId());
                room.contentFrame.addView(stub);
                controller.setViewStub(stub);
                controller.setPanelVisible(true);
                assertNotNull(controller.getPanel());
                shadowOf(Looper.getMainLooper()).idle();
                return controller.getPanel().getRealPanelView();
            }
        }
        throw new AssertionError("no panel for layout " + RoomStateManager.getInstance().getLayout());
    }

    private List<String> requests() throws Exception {
        return Files.readAllLines(api.log());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
