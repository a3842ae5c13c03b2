/*
 * One case opens the online-member popup of room r25 and checks both the member list request and
 * two of the shown names. Its two static helpers are also used by RoomEmotionJobTest. dialogRoot
 * finds the DialogFragment under a tag and forces a layout on its window, and shown then searches
 * that window for a text.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.talvetra.vchat.module_room.activity.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In a room opened by its link (goto_join_room, data room-members.json): the room's online entry opens the
 * online-member list, which asks the room's member list and shows its members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.profile.adapter"})
public class RoomMemberPopupsJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-members.json";
    }

    @Test
    public void onlineEntryListsTheRoomsMembers() throws Exception {
        RoomActivity room = joinRoom("r25");
        room.findViewById(R.id.tv_room_online).performClick();
        // The wait's result is not checked, so Mia is asserted again below after the request
        // check.
        waitFor(() -> shown(room, "RoomOnlineMemberPopupWindow", "Mia") != null);
        // The list request must name room r25 and carry "type":"0" in the same line.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/member/listsv2\"") && l.contains("\"roomId\":\"r25\"")
                && l.contains("\"type\":\"0\"")));
        assertNotNull(shown(room, "RoomOnlineMemberPopupWindow", "Mia"));
        assertNotNull(shown(room, "RoomOnlineMemberPopupWindow", "Guest"));
    }

    /** The shown text of the dialog of the tag, laid out on a screen. */
    static View shown(RoomActivity room, String tag, String text) {
        return findText(dialogRoot(room, tag), text);
    }

    /** The window of the dialog of the tag (null: not shown), laid out on a screen. */
    static View dialogRoot(RoomActivity room, String tag) {
        DialogFragment fragment = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is added but has no Dialog yet also yields null, so polling callers keep
        // waiting.
        if (fragment == null || fragment.getDialog() == null) {
            return null;
        }
        View root = fragment.getDialog().getWindow().getDecorView();
        // Measuring and laying out at exactly 1080x1920 gives the dialog's views real sizes before
        // findText searches them; every call does this again, so each poll lays the window out
        // anew.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }
}
