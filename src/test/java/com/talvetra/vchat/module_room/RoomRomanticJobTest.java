/*
 * One case in the romantic room r33, served from romantic-room.json. It checks the owner's and
 * guest's names on the panel and empties the queue of started intents. It then taps the guest's
 * avatar. The next started intent must target OtherProfileFeedActivity and carry user id 10003.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The romantic room (layout 6), joined by the room's link: its panel shows its two seats from the room's join
 * answer, the owner and the member on mic; tapping the guest's portrait opens the guest's profile (its route, in a
 * sandbox of its own: ARouter keeps the first application it is given).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.romanticroom"})
public class RoomRomanticJobTest extends RoomApp {
    @Test
    public void romanticRoomShowsOwnerAndGuestAndOpensGuestProfile() throws Exception {
        serve("romantic-room.json");
        View panel = templatePanel(joinRoom("r33"));
        assertEquals("Host", ((TextView) panel.findViewById(R.id.room_romantic_room_left_user_name)).getText().toString());
        assertEquals("Guest", ((TextView) panel.findViewById(R.id.room_romantic_room_right_user_name)).getText().toString());

        // The empty body is intended: the condition itself takes intents off the queue until none
        // is left, so the next one read comes from the tap.
        while (started() != null) { }
        panel.findViewById(R.id.room_romantic_room_right_user_avatar).performClick();
        Intent[] profile = new Intent[1];
        // The first intent started after the tap is taken, whatever its class, and checked below.
        waitFor(() -> (profile[0] = started()) != null);
        assertEquals(OtherProfileFeedActivity.class.getName(), profile[0].getComponent().getClassName());
        // 10003 is the guest on the right seat.
        assertEquals("10003", profile[0].getStringExtra("bundle_key_4_user_id"));
    }
}
