/*
 * Joins room r36 from room-atmosphere.json, opens the more menu, and follows its atmosphere entry
 * to the atmosphere popup. The popup's list must hold two moods and a mood-list request for the
 * room must have been made. Clicking the second mood must send a pick with mood id m2, and the
 * popup's bottom container must then show Campfire. Each check lays the popup's window out at a
 * fixed screen size first, so the list has item views to read and click.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.widget.popupwindow.AtmospherePopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Atmosphere, in a room opened by its link (data room-atmosphere.json): the function panel's atmosphere entry
 * (its goto_room_atmosphere_change link) opens the atmosphere popup with the room's moods, and a chosen mood is sent as
 * the room's pick and shown as the one playing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.atmosphere"})
public class RoomAtmosphereJobTest extends RoomApp {
    @Override
    protected String data() {
        // Overrides the base class's data file for every request in this class.
        return "room-atmosphere.json";
    }

    @Test
    public void chosenMoodIsPickedForTheRoom() throws Exception {
        RoomActivity room = joinRoom("r36");
        room.findViewById(R.id.btn_room_more).performClick();
        View[] entry = new View[1];
        // The entry is found by its label text inside the function dialog; the wait covers the
        // dialog opening after the more button's click.
        waitFor(() -> (entry[0] = RoomMemberPopupsJobTest.shown(room, "RoomFunctionDialog", "氛围")) != null);
        // The label text itself is not the click target, so its clickable parent is clicked.
        clickableParent(entry[0]).performClick();
        Dialog[] popup = new Dialog[1];
        RecyclerView[] list = new RecyclerView[1];
        // The latest dialog must be the atmosphere popup, and its list must reach two item views.
        // laidOut is called on every check so the RecyclerView creates items as the data arrives.
        waitFor(() -> (popup[0] = ShadowDialog.getLatestDialog()) instanceof AtmospherePopupWindow
                && (list[0] = laidOut(popup[0]).findViewById(R.id.rlv_atmosphere_bottom_list)).getChildCount() == 2);
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/mood/lists\"") && l.contains("\"roomid\":\"r36\"")));
        assertNotNull(findText(list[0], "Rainy Night"));
        assertNotNull(findText(list[0], "Campfire"));
        // The second item is clicked, and the pick request below must name mood m2.
        list[0].getChildAt(1).performClick();
        // The chosen mood appears in the bottom container only after the pick is handled, so this
        // waits before the request is checked.
        waitFor(() -> findText(laidOut(popup[0]).findViewById(R.id.ll_base_pop_bottom_container), "Campfire") != null);
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/mood/pick\"") && l.contains("\"roomid\":\"r36\"")
                && l.contains("\"moodid\":\"m2\"")));
        assertNotNull(findText(laidOut(popup[0]).findViewById(R.id.ll_base_pop_bottom_container), "Campfire"));
    }

    /** The dialog's window, laid out on a screen. */
    private static View laidOut(Dialog dialog) {
        // The decor view holds the whole dialog window, so the list and the bottom container are
        // both under it.
        View root = dialog.getWindow().getDecorView();
        // An exact 1080 by 1920 measure followed by layout gives the RecyclerView a size; without
        // this pass it would create no item views to count or click.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }
}
