/*
 * Follows a treasure box from an IM message to its opening request. The test joins a room, queues
 * an inbox file for the IM server, then starts the app mode, the network and the IM client in the
 * order a normal start uses. It then steps the clock and drains started intents until one targets
 * TreasureBoxDialogActivity. That intent is launched by hand, its dialog fragment is found by tag,
 * and the test checks both the open request and the box name shown.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.module_im.cosmos.ImMessageSender;
import com.talvetra.vchat.module_room.treasurebox.TreasureBoxDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Treasure box, in a room opened by its link (data room-box.json): the auction's box message that the IM
 * server holds for the user (im/room-box-inbox.json) opens the treasure box over the room; a tap on the box opens it
 * with its level and shows what the answer gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.treasurebox"})
public class RoomTreasureBoxJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-box.json";
    }

    @Before
    @Override
    public void up() throws Exception {
        // The secure ANDROID_ID is written before super.up(), so any setup that reads the device
        // id already sees "device-1".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        super.up();
    }

    @Test
    public void boxMessageOpensTreasureBox() throws Exception {
        joinRoom("r42");
        // the box message that the IM server has for the user from now on, handed over at the client's next ping
        inbox("room-box-inbox.json");
        // what the launcher and home screens run on a normal start: the IM client logs in
        com.talvetra.vchat.bb.common.config.AppModeConfig.INSTANCE.setMode(1);
        // Mode, network and IM start run in this order, as on a normal start; the wait below
        // blocks until the IM client reports itself connected.
        com.talvetra.vchat.tasks.NetworkInitTask2.initNetwork(RuntimeEnvironment.getApplication());
        AppInitializer.initIm();
        waitFor(ImMessageSender.INSTANCE::isConnected);
        Intent box = null;
        // the client pings the server every 50 s of the app's clock
        for (int i = 0; i < 700 && box == null; i++) {
            idle(100);
            // Drains every intent started since the last step, and keeps draining after a match so
            // the queue is empty for the next step; if several match, the last one is kept.
            for (Intent next; (next = started()) != null; ) {
                if (TreasureBoxDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                    box = next;
                }
            }
        }
        // The intent must carry the box level and picture as string extras, which the dialog
        // screen then reads.
        assertEquals("3", box.getStringExtra("boxLevel"));
        assertEquals("box3.png", box.getStringExtra("boxPic"));
        // The activity is built from the captured intent, so it reads the same extras; once
        // setup() returns, the fragment tagged "treasurebox" must already be attached.
        FragmentActivity screen = Robolectric.buildActivity(TreasureBoxDialogActivity.class, box).setup().get();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("treasurebox");
        dialog.getDialog().findViewById(R.id.iv_open_treasure).performClick();
        // Waits for the open request first, then checks that the same line carries boxLevel 3, so
        // the level sent matches the one in the intent.
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("\"/room/auctionv2/rank/open/secretBox\"")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/auctionv2/rank/open/secretBox\"") && l.contains("\"boxLevel\":\"3\"")));
        TextView name = dialog.getDialog().findViewById(R.id.iv_box_name);
        // The name is set from the open answer after the request returns, so the text is polled
        // until it matches.
        waitFor(() -> "Gold box".contentEquals(name.getText()));
        assertEquals("Gold box", name.getText().toString());
    }
}
