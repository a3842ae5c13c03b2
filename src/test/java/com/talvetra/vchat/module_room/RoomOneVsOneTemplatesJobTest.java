/*
 * Four cases on two templates, each serving its own data file before the room is joined by link.
 * Two use the accompany room r10, one to apply for a seat and one for the 1v1 PK view. Two use the
 * pick-song room r8, one for its singer seats and one for the pick and order flow. Confirm dialogs
 * are found by their fragment tag through confirmButton. assertWait waits and then asserts, so
 * timeouts fail the case. Requests are matched by substrings of recorded lines, so key order and
 * other fields in a line do not matter.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvetra.vchat.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * In the templates that host the in-room 1v1 PK: the accompany play room (layout 10) and the pick-song
 * room (layout 8), joined by the room's link; the room's template table gives the panel of the join answer's layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.accompany"})
public class RoomOneVsOneTemplatesJobTest extends RoomApp {
    /** The accompany panel shows its ten seats; tapping the fifth, empty one and confirming applies for mic 5. */
    @Test
    public void accompanyEmptySeatAppliesForIt() throws Exception {
        // Served before joinRoom, so the join reads this file's answers.
        serve("accompany-room.json");
        RoomActivity room = joinRoom("r10");
        ViewGroup seats = templatePanel(room).findViewById(R.id.room_accompany_member_on_mic_recycler_view);
        // All ten seat rows must be bound before one is tapped.
        assertWait(() -> seats.getChildCount() == 10);
        idle(600); // the seat's tap filter (ClickGuard) reads the app's clock, which starts near 0

        // Child 4 is the fifth seat, counted from zero; the apply request below expects number 5,
        // so seat index i maps to mic i + 1 here.
        seats.getChildAt(4).findViewById(R.id.on_mic_user_avatar_iv).performClick();
        View[] confirm = new View[1];
        // confirmButton gives null until the dialog under this tag has its Dialog, so the wait
        // polls until then.
        assertWait(() -> (confirm[0] = confirmButton(room, "CommonConfirmDialog_MicApplyDialogTag")) != null);
        confirm[0].performClick();
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/room/mic/apply\"")
                && l.contains("\"roomid\":\"r10\"") && l.contains("\"number\":\"5\"")));
    }

    /**
     * In the accompany room the in-room PK module asks for the room's 1v1 PK; its answer (stage pk) shows the
     * battle view with both players and their scores, 12345 as "1.2w".
     */
    @Test
    public void accompanyOneVsOnePkShowsBothScores() throws Exception {
        serve("accompany-pk.json");
        View panel = templatePanel(joinRoom("r10"));
        // The wait requires the progress view both to exist and to be shown.
        assertWait(() -> panel.findViewById(R.id.accompany_1vs1_pk_progress) != null && panel.findViewById(R.id.accompany_1vs1_pk_progress).isShown());
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/inroom/pk/singlePk/profile\"") && l.contains("\"roomId\":\"r10\"")));

        // 520 is shown unchanged on the left, while the larger right score is shortened.
        assertEquals("520", ((TextView) panel.findViewById(R.id.tv_left_progress_value)).getText().toString());
        assertEquals("1.2w", ((TextView) panel.findViewById(R.id.tv_right_progress_value)).getText().toString());
        View left = panel.findViewById(R.id.accompany_1vs1_pk_left_player_layout);
        View right = panel.findViewById(R.id.accompany_1vs1_pk_right_player_layout);
        assertEquals("Guest", ((TextView) left.findViewById(R.id.on_mic_user_name)).getText().toString());
        assertEquals("Yu", ((TextView) right.findViewById(R.id.on_mic_user_name)).getText().toString());
        assertEquals("2连胜", ((TextView) right.findViewById(R.id.on_mic_user_win_count_title)).getText().toString());
        // The seat list is hidden while the PK battle view shows.
        assertEquals(View.GONE, panel.findViewById(R.id.room_accompany_member_on_mic_recycler_view).getVisibility());
    }

    /**
     * The pick-song panel shows the room's picked-song count and, on its first singer seat (mic 3), the
     * singer of the join answer with the song value of the mode's answer, singing; tapping the next, empty seat (mic 4)
     * and confirming the server's prompt applies for mic 4 as a singer (role 3).
     */
    @Test
    public void pickSongSingerSeatsShowAndEmptySeatApplies() throws Exception {
        serve("pick-song-room.json");
        RoomActivity room = joinRoom("r8");
        View panel = templatePanel(room);
        ViewGroup singers = panel.findViewById(R.id.rlv_singers);
        // the singer rows show the song values once they are bound again for the stored song profile; wait for that too
        assertWait(() -> "5".contentEquals(((TextView) panel.findViewById(R.id.tv_has_pick_num)).getText()) && singers.getChildCount() == 6
                && "88".contentEquals(((TextView) singers.getChildAt(0).findViewById(R.id.tv_song_value)).getText()));
        // The mode request is checked only after the rows show its values.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/song/mode/profile\"") && l.contains("\"roomid\":\"r8\"")));

        View first = singers.getChildAt(0);
        assertEquals("Yu", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("88", ((TextView) first.findViewById(R.id.tv_song_value)).getText().toString());
        assertEquals("演唱中", ((TextView) first.findViewById(R.id.iv_unfold_host_text_flag)).getText().toString());
        assertEquals("Yu", ((TextView) panel.findViewById(R.id.tv_guest_big_name)).getText().toString());

        // Child 1 is the second singer row; the expected mic 4 with role 3 follows from the first
        // row being mic 3.
        singers.getChildAt(1).findViewById(R.id.view_circle_bg).performClick();
        View[] confirm = new View[1];
        assertWait(() -> (confirm[0] = confirmButton(room, "CommonConfirmDialog_showHostAlret")) != null);
        // The applyPopUp request for r8 is checked once its prompt shows, before the prompt is
        // confirmed.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/mic/applyPopUp\"") && l.contains("\"roomId\":\"r8\"")));
        confirm[0].performClick();
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/room/mic/apply\"")
                && l.contains("\"roomid\":\"r8\"") && l.contains("\"number\":\"4\"") && l.contains("\"role\":\"3\"")));
    }

    /**
     * The pick: a member taps the panel's 点歌 entrance; after the host's role check the pick dialog
     * shows the first singer's (Yu's) song tabs from the API; the member picks the second tab and sends the singer's
     * song gift, after which the order carries the room, the singer, the picked tab and the member.
     */
    @Test
    public void pickSongMemberPicksSingersSongAndOrdersIt() throws Exception {
        serve("pick-song-room.json");
        RoomActivity room = joinRoom("r8");
        View panel = templatePanel(room);
        // The pick count 5 is awaited so the panel holds its data before 点歌 is tapped.
        assertWait(() -> "5".contentEquals(((TextView) panel.findViewById(R.id.tv_has_pick_num)).getText()));

        panel.findViewById(R.id.ll_pick_song).performClick();
        View[] folk = new View[1];
        assertWait(() -> (folk[0] = findText(dialogView(room, "pick_song_panel"), "Folk")) != null);
        // The role check names user 10002, and the singer request names remoteId 10004 for Yu.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/user/auth/role\"") && l.contains("\"userId\":\"10002\"")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/song/singer\"") && l.contains("\"remoteId\":\"10004\"")));
        assertTrue(findText(dialogView(room, "pick_song_panel"), "Love songs") != null);
        // The song pictures list holds exactly one row.
        assertEquals(1, ((ViewGroup) dialogView(room, "pick_song_panel").findViewById(R.id.rlv_song_pics)).getChildCount());

        folk[0].performClick();
        // Tapping Folk sends a second singer request with tabId 2, so Folk is the second tab.
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/room/song/singer\"") && l.contains("\"tabId\":\"2\"")));
        dialogView(room, "pick_song_panel").findViewById(R.id.tv_send_gift).performClick();
        // The gift must go to singer 10004 with gift 601 in scene r8 before the order is checked.
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/v1/vgift/service/sendGift\"")
                && l.contains("\"remote_id\":\"10004\"") && l.contains("\"gift_id\":\"601\"") && l.contains("\"scene_id\":\"r8\"")));
        // The order must name user 10001 as the one ordering the song, together with r8, singer
        // 10004 and tab 2.
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/room/song/add\"") && l.contains("\"roomId\":\"r8\"")
                && l.contains("\"singerUserId\":\"10004\"") && l.contains("\"tabId\":\"2\"") && l.contains("\"orderSongUserId\":\"10001\"")));
    }

    /** The confirm button of the confirm dialog shown under the tag (null: none). */
    private static View confirmButton(RoomActivity room, String tag) {
        // Null when the fragment is missing or its Dialog is not created yet; otherwise the
        // confirm view is looked up inside the dialog.
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(R.id.common_confirm_dialog_confirm);
    }

    // Waits, then asserts the condition once more, so a timeout fails the case.
    private static void assertWait(BooleanSupplier done) throws InterruptedException {
        waitFor(done);
        assertTrue(done.getAsBoolean());
    }
}
