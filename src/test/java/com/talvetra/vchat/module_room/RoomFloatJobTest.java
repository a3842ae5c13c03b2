/*
 * One case on the floating room window. HomeActivity is set up first, the overlay permission is
 * granted, room r44 is joined and the more panel's pack-up entry is tapped. The case checks that
 * the room screen finishes while RoomStateManager still holds r44 and no quit request went out,
 * and that the EasyFloat window "roomFloat" exists, shows and carries the owner's avatar. A tap on
 * the window must queue a RoomActivity start flagged as coming from the float and hide the window.
 * The rebuilt screen must then show the room's title.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.meldatra.easyfloat.EasyFloat;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.roomlink.room.RoomStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/**
 * In a room opened by its link (data room-float.json), home behind it: the room menu's pack-up entry closes
 * the room screen and keeps the room in the floating window; a tap on the window opens the room screen again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.service"})
public class RoomFloatJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-float.json";
    }

    @Test
    public void packUpKeepsRoomInFloatingWindow() throws Exception {
        // HomeActivity is set up from the intent that start() returns before any room is joined.
        Robolectric.buildActivity(HomeActivity.class, start()).setup();
        // the user has granted the app the overlay permission
        ShadowSettings.setCanDrawOverlays(true);
        RoomActivity room = joinRoom("r44");
        room.findViewById(R.id.btn_room_more).performClick();
        View[] packUp = new View[1];
        waitFor(() -> (packUp[0] = findText(dialogView(room, "RoomFunctionDialog"), "收起房间")) != null);
        clickableParent(packUp[0]).performClick();
        // isFinishing is read right after the click without waiting, so the room screen is
        // finished within the click handling itself.
        assertTrue(room.isFinishing());
        // the room goes on: it is not left
        assertEquals("r44", RoomStateManager.getInstance().roomId);
        // No "/room/behave/quit" line among the recorded requests means that packing up did not
        // quit the room at the server.
        assertFalse(requests().stream().anyMatch(l -> l.contains("\"/room/behave/quit\"")));
        View window = EasyFloat.getAppFloatView("roomFloat");
        assertNotNull(window);
        assertTrue(EasyFloat.appFloatIsShow("roomFloat"));
        // the window shows the room owner's avatar
        View portrait = window.findViewById(R.id.civ_float_portait);
        // The tag that Glide keeps under glide_custom_view_target_tag is turned into a string,
        // which must mention a44.
        assertTrue(String.valueOf(portrait.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("a44"));

        window.performClick();
        Intent[] again = new Intent[1];
        waitFor(() -> {
            // Drains every queued started intent and keeps the last one for RoomActivity.
            for (Intent next; (next = started()) != null; ) {
                if (RoomActivity.class.getName().equals(next.getComponent().getClassName())) {
                    again[0] = next;
                }
            }
            return again[0] != null;
        });
        // The reopened screen's intent must carry bundle_key_4_room_floating set to true; the
        // default of false would fail the check.
        assertTrue(again[0].getBooleanExtra("bundle_key_4_room_floating", false));
        assertFalse(EasyFloat.appFloatIsShow("roomFloat"));
        // Robolectric only queues the intent, so the screen is built and set up here to read the
        // title it shows.
        RoomActivity back = Robolectric.buildActivity(RoomActivity.class, again[0]).setup().get();
        assertEquals("Moon Deck", ((TextView) back.findViewById(R.id.tv_room_title)).getText().toString());
    }

    // Returns null while no fragment is added under the tag. A fragment without a Dialog yields
    // its own view, and otherwise the dialog window's decor view is used, so views inside the
    // dialog can be found. No layout pass is forced here, unlike
    // RoomMemberPopupsJobTest.dialogRoot.
    private static View dialogView(RoomActivity room, String tag) {
        DialogFragment fragment = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            return null;
        }
        return fragment.getDialog() == null ? fragment.getView() : fragment.getDialog().getWindow().getDecorView();
    }
}
