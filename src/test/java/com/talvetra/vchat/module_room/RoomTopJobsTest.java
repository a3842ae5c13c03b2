/*
 * Drives one room join through the shared room harness and checks the top bar end to end. The
 * title and owner text come from the data file that data() names. A click on the contribution
 * entry must bring up the rank list dialog, and the request log must hold the rank query. The
 * dialog lookup is borrowed from RoomMemberPopupsJobTest.shown, so this test depends on how that
 * helper finds a shown dialog by its name and a text inside it.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.roomtop.RoomTopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's top bar (data room-top.json): it shows the room's name and owner from the join answer, and for the
 * rankings its contribution entry opens the room's rank list, which lists the room/honor/lists answer for the owner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.roomtop"})
public class RoomTopJobsTest extends RoomApp {
    @Override
    protected String data() {
        return "room-top.json";
    }

    @Test
    public void topBarsContributionEntryOpensTheRankList() throws Exception {
        RoomActivity room = joinRoom("r42");
        RoomTopView top = room.findViewById(R.id.room_top_view);
        assertEquals("Star Hall", ((TextView) top.findViewById(R.id.tv_room_title)).getText().toString());
        assertEquals("Host", ((TextView) top.findViewById(R.id.room_owner_name)).getText().toString());

        findText(top, "贡献榜").performClick();
        // Waits until the dialog that lists the owner's entry is on screen; the next line repeats
        // the lookup, so the test fails there if the wait ended without the dialog.
        waitFor(() -> RoomMemberPopupsJobTest.shown(room, "RoomRankListBottomDialog", "Star Fox") != null);
        assertNotNull(RoomMemberPopupsJobTest.shown(room, "RoomRankListBottomDialog", "Star Fox"));
        // All four parts, path, owner 10002, dateType 1 and tabType 1, are matched within one
        // logged line, so they must arrive in the same request.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/honor/lists\"") && l.contains("\"ownerId\":\"10002\"")
                && l.contains("\"dateType\":\"1\"") && l.contains("\"tabType\":\"1\"")));
    }
}
