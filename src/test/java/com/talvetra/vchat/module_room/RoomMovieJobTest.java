/*
 * One case in room r32 with movie-room.json. It checks that the movie layout and its demand button
 * show, taps the button, and waits for MovieMenuFragment to list City Lights. It also checks Roman
 * Holiday and the recommend request. It then taps the film, idles so the confirm dialog appears,
 * and confirms it through ShadowDialog. Last, it checks that the demand request carries film id
 * mv2 and the room.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talvetra.vchat.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.ui.MoviePlayRootLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Of a logged-in app: a room whose join answer holds a movie (data movie-room.json) shows the movie play layout;
 * the user on mic gets its demand panel, whose button opens the movie menu with the recommended films of the movie
 * answer; a picked and confirmed film is asked of the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.movie", "com.dorviria.proxy"})
public class RoomMovieJobTest extends RoomApp {
    @Override
    protected String data() {
        return "movie-room.json";
    }

    @Test
    public void movieRoomMenuListsFilmsAndDemandsPicked() throws Exception {
        RoomActivity room = joinRoom("r32");
        MoviePlayRootLayout movie = room.findViewById(R.id.room_movie_play_root_layout);
        assertNotNull("the movie room shows no movie play layout", movie);
        View demand = movie.findViewById(R.id.room_movie_demand_start_btn);
        // Both checks sit in one assertion, so a missing button fails here rather than throwing at
        // the click.
        assertTrue(demand != null && demand.isShown());

        demand.performClick();
        View[] film = new View[1];
        waitFor(() -> (film[0] = findText(dialogView(room, "MovieMenuFragment"), "City Lights")) != null);
        assertNotNull(film[0]);
        assertNotNull(findText(dialogView(room, "MovieMenuFragment"), "Roman Holiday"));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/movie/lists/recommend\"") && l.contains("r32")));

        clickableParent(film[0]).performClick();
        // The idle runs the tap's posted work, so the confirm dialog exists before getLatestDialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, which here is the
        // confirm prompt for the film; btn_positive_halert is pressed on it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive_halert).performClick();
        // The wait looks only for the path; the next line checks the film id and the room in that
        // same request line.
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("\"/movie/behave/demand\"")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/movie/behave/demand\"") && l.contains("\"songid\":\"mv2\"")
                && l.contains("\"roomid\":\"r32\"")));
    }
}
