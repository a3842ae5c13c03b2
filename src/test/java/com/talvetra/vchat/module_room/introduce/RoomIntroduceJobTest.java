/*
 * Joins room r36 with room-introduce.json, taps the title, and checks the introduction dialog and
 * what its buttons do. The dialog's decor view is captured in a one-element array from inside the
 * wait, so later lookups read the same window. The name, ID and notice are checked against the
 * data. Subscribing must change the label and log a room/follow/toggle request for r36. The VIP
 * entry must bring up the VIP page and its detail request.
 */
package com.talvetra.vchat.module_room.introduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.RoomApp;
import com.talvetra.vchat.module_room.activity.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's introduction: a tap on the room's name in the room screen opens its introduction, which
 * shows the room's name, owner and notice from the API data; subscribing asks room/follow/toggle for that room, and its
 * VIP entry opens that room's VIP page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.introduce"})
public class RoomIntroduceJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-introduce.json";
    }

    @Test
    public void roomTitleOpensTheIntroductionAndSubscribes() throws Exception {
        RoomActivity room = joinRoom("r36");
        // The tap goes to the clickable ancestor clickableParent returns, not to the title view
        // itself.
        clickableParent(room.findViewById(R.id.tv_room_title)).performClick();
        View[] page = new View[1];
        // Holds until the latest dialog is the introduce dialog, its decor view is stored, and its
        // subscribe button is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RoomIntroduceDialog
                && (page[0] = ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null
                && page[0].findViewById(R.id.tv_room_introduction_top_subscribe).isShown());

        assertEquals("Moon Bay", text(page[0], R.id.tv_room_topic_super));
        // The trailing spaces are part of the expected text.
        assertEquals("ID:10002    ", text(page[0], R.id.tv_id_copy));
        assertEquals("Be kind, no ads", text(page[0], R.id.tv_room_notice_desc));
        assertEquals("订阅", text(page[0], R.id.tv_room_introduction_top_subscribe));

        page[0].findViewById(R.id.tv_room_introduction_top_subscribe).performClick();
        // The label changes only after the toggle has been answered.
        waitFor(() -> "已订阅".equals(text(page[0], R.id.tv_room_introduction_top_subscribe)));
        assertEquals("已订阅", text(page[0], R.id.tv_room_introduction_top_subscribe));
        // The request must name room r36 and carry follow "1".
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/follow/toggle\"")
                && l.contains("\"roomId\":\"r36\"") && l.contains("\"follow\":\"1\"")));

        // the VIP entry opens the room's VIP page for this room
        page[0].findViewById(R.id.tv_vip_into).performClick();
        // Waits for the VIP page before the log is checked for its detail request.
        waitFor(() -> dialogView(room, "RoomVipPopupWindow") != null);
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/vip/detail\"") && l.contains("\"roomId\":\"r36\"")));
    }

    private static String text(View page, int id) {
        // Reads a TextView's text as a String; a missing id or a non-TextView fails with an
        // exception.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
