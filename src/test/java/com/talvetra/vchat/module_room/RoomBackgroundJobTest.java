/*
 * Joins room r25 with room-background.json and opens the more menu's background entry. The picker
 * is reached through its dialog tag, and its RecyclerView must show two items after a
 * background-list request for the room. Clicking the second item must send a change request with
 * background id b2 and url bg2.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.module_room.activity.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Background, in a room opened by its link (data room-background.json): the function panel's background entry
 * (its goto_room_bg_change link) opens the background picker with the room's backgrounds, and a chosen background is
 * sent as the room's new background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.background"})
public class RoomBackgroundJobTest extends RoomApp {
    @Override
    protected String data() {
        // Overrides the base class's data file for every request in this class.
        return "room-background.json";
    }

    @Test
    public void chosenBackgroundIsSentForTheRoom() throws Exception {
        RoomActivity room = joinRoom("r25");
        room.findViewById(R.id.btn_room_more).performClick();
        View[] entry = new View[1];
        waitFor(() -> (entry[0] = RoomMemberPopupsJobTest.shown(room, "RoomFunctionDialog", "换背景")) != null);
        clickableParent(entry[0]).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // backgrounds returns null until the picker dialog exists, so the null check keeps the
        // child count from being read on a missing list.
        waitFor(() -> (list[0] = backgrounds(room)) != null && list[0].getChildCount() == 2);
        assertNotNull(list[0]);
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/background/lists\"") && l.contains("\"roomid\":\"r25\"")));
        // The second item is clicked, and the change request below must carry that item's id b2
        // and url bg2.
        list[0].getChildAt(1).performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("\"/room/background/change\"")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/background/change\"") && l.contains("\"roomid\":\"r25\"")
                && l.contains("\"backgroundid\":\"b2\"") && l.contains("\"url\":\"bg2\"")));
    }

    /** The background picker's list of preset backgrounds, laid out on a screen. */
    private static RecyclerView backgrounds(RoomActivity room) {
        // dialogRoot gives null while no dialog with that tag is shown, and that null is passed on
        // for the caller's wait to retry.
        View root = RoomMemberPopupsJobTest.dialogRoot(room, "RoomBackgroundV2Dialog");
        return root == null ? null : root.findViewById(R.id.room_background_v2_recycler_view);
    }
}
