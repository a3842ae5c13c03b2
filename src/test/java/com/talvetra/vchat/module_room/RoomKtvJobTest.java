/*
 * Two KTV cases in room r32, with a cleanup that runs after each. The first joins the room and
 * sees the empty layout ask for a song. It then hands a ktvMenuRefresh message straight to
 * RoomMessageDispatcher and waits for the countdown that names the queued song, then for the
 * singer's video. It taps the video and then the next button, and waits for the song-over request.
 * The second case serves another data file before joining and checks that the countdown still
 * appears. assertWait idles the main looper on every poll, so work posted there runs between
 * checks.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.ui.KtvPlayRootLayout;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * Of a logged-in app: a room whose join answer names KTV (data ktv-play.json) shows the KTV play layout; the
 * room's song queue (the KTV menu answer) gives the song it prepares, and the owner's "next" (the user owns the room
 * and sings) ends it at the server. The preload proxy's classes are instrumented: Robolectric makes their native
 * library loads and calls no-ops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.dorviria.proxy"})
public class RoomKtvJobTest extends RoomApp {
    @Override
    protected String data() {
        return "ktv-play.json";
    }

    @Test
    public void ktvRoomShowsPlayLayoutWithQueuedSongAndEndsIt() throws Exception {
        RoomActivity room = joinRoom("r32");
        KtvPlayRootLayout ktv = room.findViewById(R.id.room_ktv_play_root_layout);
        assertNotNull("no KTV play layout", ktv);
        assertTrue(ktv.isShown());
        // no song queued yet: the layout asks for one
        assertTrue(room.findViewById(R.id.room_ktv_demand_start_btn).isShown());

        // the room's channel tells that the queue changed; the queue's playing song is the user's own
        RoomMessageDispatcher.dispatchMessage(new Gson().fromJson("{\"eventType\":\"ktvMenuRefresh\"}", RoomMessage.class), null, false, false);
        TextView[] countdown = new TextView[1];
        // The countdown view is looked up again on each poll, and it must be shown and name "Moon
        // River".
        assertWait(() -> (countdown[0] = ktv.findViewById(R.id.ktv_count_down_tv)) != null && countdown[0].isShown()
                && countdown[0].getText().toString().contains("Moon River"));
        // The menu list request is checked only after the countdown shows, when its answer has
        // already been used.
        assertTrue(requests().stream().anyMatch(l -> l.contains("/ktv/menu/lists") && l.contains("r32")));
        assertEquals("Moon River-Mancini", ((TextView) room.findViewById(R.id.tv_room_ktv_title)).getText().toString());

        // the countdown ends: the singer's video takes the layout; a tap on it gives the owner's panel, whose "next" ends the song
        View[] video = new View[1];
        // textureView is read from the holder that getKtvSurfaceAndTextureView returns and is
        // null-checked on each poll before isShown.
        assertWait(() -> (video[0] = ktv.getKtvSurfaceAndTextureView().textureView) != null && video[0].isShown());
        video[0].performClick();
        // Idling after the tap runs the click's posted work before the next button is looked up
        // and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ktv.findViewById(R.id.room_ktv_mv_next).performClick();
        // The expected menu id m7 and room r32 must be in the same request line as the song-over
        // path.
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/ktv/song/over\"") && l.contains("\"roomid\":\"r32\"")
                && l.contains("\"menuid\":\"m7\"")));
    }

    /**
     * A room opened while the user's own song is the one playing (the join answer's queue, data
     * ktv-play-no-media.json) and that song has no media link: the KTV layout still prepares it.
     */
    @Test
    public void ownPlayingSongWithoutMediaLinkIsPrepared() throws Exception {
        // The other data file is served before the room is joined.
        serve("ktv-play-no-media.json");
        // joinRoomScreen returns the controller, unlike joinRoom, so this case can drive the
        // screen through pause, stop and destroy at its end.
        ActivityController<RoomActivity> screen = joinRoomScreen("r32");
        RoomActivity room = screen.get();
        KtvPlayRootLayout ktv = room.findViewById(R.id.room_ktv_play_root_layout);
        TextView[] countdown = new TextView[1];
        assertWait(() -> (countdown[0] = ktv.findViewById(R.id.ktv_count_down_tv)) != null && countdown[0].isShown()
                && countdown[0].getText().toString().contains("Moon River"));
        // the user leaves: the room screen goes
        screen.pause().stop().destroy();
    }

    /** The KTV player is the app's one for every room: each case leaves it released, as closing the room's KTV does. */
    @After
    public void releaseKtv() {
        // JUnit runs @After methods whether the case passed or failed, so the shared player is
        // released either way.
        RoomKtvPlayManager.getInstance().releaseKtv();
    }

    // Idles the main looper before each check. After waiting, it asserts the condition once more,
    // so a timeout fails the case.
    private static void assertWait(BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return done.getAsBoolean();
        });
        assertTrue(done.getAsBoolean());
    }
}
