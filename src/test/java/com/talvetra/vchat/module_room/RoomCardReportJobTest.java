/*
 * Joins room r25 and drives the room card and room report screens. In the first case a guest seat,
 * found by its user tag, opens the other user's profile dialog, which must request and show user
 * 10003. The card is then dismissed, and the menu's report entry must start ReportRoomActivity
 * with five rows. Its first row must start ReportNewChoiceActivity with the room id and report
 * type. The second case serves an ownerless join answer and expects the report list to keep five
 * rows, including the guest. Started activities are read from their intents and built by hand,
 * because a start alone runs nothing.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.activity.report.ReportNewChoiceActivity;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.report.activity.ReportRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In a room opened by its link (goto_join_room, data room-card.json): a seat's user opens that user's room
 * card; the room menu's report entry lists the room and its members, and the room's row reports the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.report"})
public class RoomCardReportJobTest extends RoomApp {
    @Override
    protected String data() {
        // Overrides the base class's data file; the second case replaces it by calling serve
        // before it joins.
        return "room-card.json";
    }

    @Test
    public void seatOpensCardAndMenuReportsRoom() throws Exception {
        RoomActivity room = joinRoom("r25");
        RecyclerView seats = room.findViewById(R.id.rv_room_mic);
        View[] guest = new View[1];
        // The seat appears only after the join answer fills the mic list, so it is waited for by
        // user id rather than read at once.
        waitFor(() -> (guest[0] = seat(seats, "10003")) != null);
        guest[0].performClick();
        DialogFragment[] card = new DialogFragment[1];
        // The card is found by its fragment tag; the cast assumes that tag is used only by a
        // DialogFragment.
        waitFor(() -> (card[0] = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("OtherUserProfileDialogFragment")) != null);
        assertNotNull(card[0]);
        // the card loads the tapped user's profile and shows the user
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("\"/user/profile/index\"") && l.contains("\"remoteid\":\"10003\"")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/user/profile/index\"") && l.contains("\"remoteid\":\"10003\"")));
        assertNotNull(findText(dialogView(room, "OtherUserProfileDialogFragment"), "Guest"));
        // Dismissing with state loss allowed avoids an exception if the activity's state has
        // already been saved. The idle that follows lets the dismissal finish before the menu
        // opens.
        card[0].dismissAllowingStateLoss();
        idle(300);

        room.findViewById(R.id.btn_room_more).performClick();
        View[] report = new View[1];
        // The report entry is found by its label text in the function dialog's view.
        waitFor(() -> (report[0] = findText(dialogView(room, "RoomFunctionDialog"), "举报")) != null);
        clickableParent(report[0]).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        assertEquals(ReportRoomActivity.class.getName(), next[0].getComponent().getClassName());
        // The intent from the report entry is used to build the report screen, so it gets the
        // extras the room sent.
        Activity reportRoom = Robolectric.buildActivity(ReportRoomActivity.class, next[0]).setup().get();
        RecyclerView rows = reportRoom.findViewById(R.id.rlv_reason_list);
        // Measuring at an exact 1080 by 1600 and laying out creates the rows, so child 0 exists
        // for the click below.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1600);
        // the room, the tips, the owner, the user, the guest
        assertEquals(5, rows.getAdapter().getItemCount());
        // The first row is the room row; its click starts the report choice screen.
        rows.getChildAt(0).performClick();
        waitFor(() -> (next[0] = started()) != null);
        assertEquals(ReportNewChoiceActivity.class.getName(), next[0].getComponent().getClassName());
        // Both extras are strings: the room id r25 and report type "2".
        assertEquals("r25", next[0].getStringExtra("bundle_key_4_report_room_id"));
        assertEquals("2", next[0].getStringExtra("bundle_key_4_report_type"));
    }

    /**
     * In a permanent room whose join answer (room-card-no-owner.json) has no owner and no owner member: the
     * room menu's report entry opens the report screen, which lists the room and its members.
     */
    @Test
    public void ownerlessRoomReportListsMembers() throws Exception {
        // Serving this file replaces the class's data for this case, so the join answer has no
        // owner.
        serve("room-card-no-owner.json");
        RoomActivity room = joinRoom("r25");
        RecyclerView seats = room.findViewById(R.id.rv_room_mic);
        // Waiting for the guest's seat confirms that the join answer was bound before the menu is
        // opened.
        waitFor(() -> seat(seats, "10003") != null);
        room.findViewById(R.id.btn_room_more).performClick();
        View[] report = new View[1];
        waitFor(() -> (report[0] = findText(dialogView(room, "RoomFunctionDialog"), "举报")) != null);
        clickableParent(report[0]).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        assertEquals(ReportRoomActivity.class.getName(), next[0].getComponent().getClassName());
        Activity reportRoom = Robolectric.buildActivity(ReportRoomActivity.class, next[0]).setup().get();
        RecyclerView rows = reportRoom.findViewById(R.id.rlv_reason_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1600);
        // the room, the tips, the (empty) owner row, the user, the guest
        assertEquals(5, rows.getAdapter().getItemCount());
        assertNotNull(findText(rows, "Guest"));
    }

    // Only the RecyclerView's current child views are checked, comparing the user id with each
    // child's tag. It returns null when no child carries that id, which the callers' waits treat
    // as not ready yet.
    private static View seat(RecyclerView seats, String user) {
        for (int i = 0; i < seats.getChildCount(); i++) {
            if (user.equals(seats.getChildAt(i).getTag(R.id.other_profile_item_bean))) {
                return seats.getChildAt(i);
            }
        }
        return null;
    }
}
