/*
 * Joins room r30 with room-red-bag.json, pushes a red-envelope message into the room dispatcher,
 * then opens and unpacks the envelope. The main looper is run so the banner count is filled before
 * it is read. The open dialog's fragment is found by tag and captured from inside the wait. After
 * the unpack the gift texts and request are checked, and the clock is run one second to check that
 * the panel did not close at once.
 */
package com.talvetra.vchat.module_room.redbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.RoomApp;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Grab a red envelope, of a logged-in member: the room's channel tells the room of its red envelopes; the
 * room's banner shows those the user has not taken, and opening the first one asks the server to unpack it and shows
 * what it gave, which stays on screen until its timed close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.redbag"})
public class RoomRedBagJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-red-bag.json";
    }

    @Test
    public void bannerOpensTheUntakenEnvelopeAndShowsItsGift() throws Exception {
        RoomActivity room = joinRoom("r30");

        // e2 was already taken by this user (10001): the banner counts only e1
        RoomMessageDispatcher.dispatchMessage(new Gson().fromJson("{\"eventType\":\"roomRedPacket\",\"redEnvelopeInfo\":"
                + "{\"list\":[{\"redEnvelopeId\":\"e1\",\"userIds\":[\"10009\"]},{\"redEnvelopeId\":\"e2\",\"userIds\":[\"10001\"]}]}}",
                RoomMessage.class), null, false, false);
        // Runs the main looper's queued work so the banner count reflects the dispatched message
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = room.findViewById(R.id.common_room_red_bag_in_number);
        assertEquals("1", count.getText().toString());

        ((View) count.getParent()).performClick();
        DialogFragment[] open = new DialogFragment[1];
        // The one-element array captures the fragment from the lambda. The wait needs both the
        // fragment and its dialog to exist.
        waitFor(() -> (open[0] = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("RoomCommonRedBagOpenDialog")) != null
                && open[0].getDialog() != null);
        Dialog dialog = open[0].getDialog();
        // Tapping the open image is what sends the unpack request for e1.
        dialog.findViewById(R.id.room_common_red_bag_open_iv).performClick();
        waitFor(() -> "Rose x3".contentEquals(((TextView) dialog.findViewById(R.id.room_common_red_bag_get_gift_name)).getText()));

        assertEquals("Rose x3", ((TextView) dialog.findViewById(R.id.room_common_red_bag_get_gift_name)).getText().toString());
        assertEquals("You got a gift", ((TextView) dialog.findViewById(R.id.room_common_red_bag_get_fail_text)).getText().toString());
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/red/envelope/unpack\"") && l.contains("\"redEnvelopeId\":\"e1\"")));
        // the result panel stays up until its timed close (5 s), not closed as soon as it appears
        idle(1000);
        assertTrue("the gift panel closed at once", open[0].getDialog() != null && dialog.isShowing());
    }
}
