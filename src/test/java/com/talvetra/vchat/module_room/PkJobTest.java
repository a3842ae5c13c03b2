/*
 * Drives a joined room's PK UI through pushed room-channel messages and served answers. The first
 * case injects a team PK event through RoomMessageDispatcher and reads the score bar's two totals.
 * The second case joins a layout 7 room and checks each team's seats on the choosing panel. A
 * guest then taps an empty blue seat and confirms, and the request must carry the PK id, room,
 * team and mic number. Finally a stage-change event must hide the choosing panel and show both
 * team stars. Each step waits on a visible result before asserting, because answers and dispatched
 * messages reach the views asynchronously.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A room in team PK; the room's channel pushes the PK event (inRoomTeamPk) and the room's eight-mic panel
 * shows both teams' totals from it. The team PK template (layout 7): its panel's teams, a guest's team choice and the
 * PK stage's scores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.inroompk"})
public class PkJobTest extends RoomApp {
    @Test
    public void teamPkEventFromTheRoomChannelUpdatesTheScoreBar() throws Exception {
        // The data has to be served before joinRoom, so the join answer and later requests come
        // from pk-room.json.
        serve("pk-room.json");
        RoomActivity room = joinRoom("r34");

        // The message is parsed with Gson into the same RoomMessage type the channel delivers. The
        // teamDetailMap holds the left total of 520 and the right total of 1314 that the asserts
        // expect.
        RoomMessageDispatcher.dispatchMessage(new Gson().fromJson("{\"eventType\":\"inRoomTeamPk\",\"eventTeamPkDTO\":"
                + "{\"roundId\":\"round-2\",\"pkMode\":1,\"pkStage\":\"2\",\"leftTime\":\"60\",\"nowSeconds\":0,"
                + "\"stage2StartTimeMap\":{},\"micId2UserMap\":{},\"teamDetailMap\":{\"left\":{\"totalValue\":520},"
                + "\"right\":{\"totalValue\":1314}}}}", RoomMessage.class), null, false, false);
        // Running the main looper's queued work lets UI updates posted by the dispatcher reach the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        // The score views may not exist until the event has been handled, so they are waited for
        // before being read.
        waitFor(() -> room.findViewById(R.id.tv_left_progress_value) != null);

        assertEquals("520", ((TextView) room.findViewById(R.id.tv_left_progress_value)).getText().toString());
        assertEquals("1314", ((TextView) room.findViewById(R.id.tv_right_progress_value)).getText().toString());
    }

    /**
     * Team PK room (layout 7): the panel asks for the PK's stage and, choosing teams, shows each team's seats from the
     * answer; the guest taps the blue team's empty second seat and confirms, asking to move there; the room's channel
     * then starts the PK stage and the panel shows each team's score.
     */
    @Test
    public void teamPkPanelShowsTeamsCarriesTheChoiceAndScores() throws Exception {
        // Serving team-pk.json before the join makes the join answer name layout 7, which decides
        // the panel templatePanel returns.
        serve("team-pk.json");
        RoomActivity room = joinRoom("r7");
        View panel = templatePanel(room);
        View choose = panel.findViewById(R.id.player_killing_choose_layout);
        // The choosing layout becomes visible only after the stage answer is applied, so its team
        // views are read only after this wait.
        waitFor(() -> choose.getVisibility() == View.VISIBLE);
        // The red team is read from the left team layout and the blue team from the middle one.
        ViewGroup red = choose.findViewById(R.id.player_killing_choose_left_team_layout);
        ViewGroup blue = choose.findViewById(R.id.player_killing_choose_middle_team_layout);
        assertEquals("红队", text(red, R.id.room_player_killing_choose_team_title));
        assertEquals("Mei", text(red, R.id.room_player_killing_choose_team_first_nick_name));
        assertEquals("我", text(red, R.id.room_player_killing_choose_team_second_nick_name));
        assertEquals("蓝队", text(blue, R.id.room_player_killing_choose_team_title));
        assertEquals("Bo", text(blue, R.id.room_player_killing_choose_team_first_nick_name));
        // The path is matched with its quotes so that a longer path containing it does not count.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/pk/stage/info\"") && l.contains("r7")));

        // The click goes to the avatar image inside the blue team's second seat, not to the
        // surrounding ripple view.
        blue.findViewById(R.id.room_player_killing_choose_team_second_avatar_ripple).findViewById(R.id.on_mic_user_avatar_iv)
                .performClick();
        DialogFragment[] confirm = new DialogFragment[1];
        // The fragment can be added before its dialog is created, so the wait also needs
        // getDialog() to be non-null before the confirm button is looked up.
        waitFor(() -> (confirm[0] = (DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("CommonConfirmDialog_RoomPkChangeTeamEmptyMicDialogTag")) != null && confirm[0].getDialog() != null);
        assertNotNull(confirm[0]);
        confirm[0].getDialog().findViewById(R.id.common_confirm_dialog_confirm).performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("\"/room/pk/exchange/team\"")));
        // Every value is matched as a JSON string: team 2 is the blue team and mic 6 is the tapped
        // seat.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/pk/exchange/team\"") && l.contains("\"pkId\":\"pk7\"")
                && l.contains("\"roomId\":\"r7\"") && l.contains("\"teamId\":\"2\"") && l.contains("\"micNumber\":\"6\"")));

        // The stage 2 event gives team 1 a star total of 120 and team 2 a total of 80; these are
        // the numbers looked for on the award layout.
        RoomMessageDispatcher.dispatchMessage(new Gson().fromJson("{\"eventType\":\"pkStageChangeInfo\",\"stageInfo\":"
                + "{\"pkId\":\"pk7\",\"stage\":2,\"teamInfo\":[{\"teamId\":1,\"users\":[\"10003\",\"10001\"],\"teamStar\":120},"
                + "{\"teamId\":2,\"users\":[\"10004\"],\"teamStar\":80}],\"seatUserList\":[{\"userid\":\"10003\",\"pkUid\":\"10003\"},"
                + "{\"userid\":\"10004\",\"pkUid\":\"10004\"},{\"userid\":\"10001\",\"pkUid\":\"10001\"}]}}", RoomMessage.class),
                null, false, false);
        View pk = panel.findViewById(R.id.player_killing_pk_award_layout);
        // Waiting for "120" shows that the stage event was applied before the choosing layout's
        // visibility is checked.
        waitFor(() -> findText(pk, "120") != null);
        assertEquals(View.GONE, choose.getVisibility());
        assertNotNull(findText(pk, "120"));
        assertNotNull(findText(pk, "80"));
    }

    // Casts the found view to TextView, so an id that is missing under the parent fails with a
    // NullPointerException rather than returning null.
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
