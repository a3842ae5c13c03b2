/*
 * Drives one Robolectric case on top of RoomApp. The device id is written before the base setup
 * runs; the case then sets the app mode, brings up the network and the IM client, and waits for
 * the IM connection before it joins room r25. It opens the emotion popup and checks that the
 * room's emotion list was asked over the API. It then taps an emotion and checks that a packet
 * carrying that emotion's id reached the IM server, which the sent helper reads back.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import com.galravan.photon.im.core.gen.IMClientCross;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.module_im.cosmos.ImMessageSender;
import com.talvetra.vchat.module_room.activity.RoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * Emotion, of a logged-in app whose IM client is connected to the IM stand-in: in a room opened by its link
 * (data room-emotion.json) the bottom bar's emotion entry opens the room's emotions, and a tapped emotion goes to the
 * IM server as the user's room message carrying that emotion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.emotion"})
public class RoomEmotionJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-emotion.json";
    }

    @Before
    @Override
    public void up() throws Exception {
        // Written before super.up(), so everything the base setup does already finds "device-1" as
        // the device's ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        super.up();
    }

    @Test
    public void tappedEmotionIsSentToTheRoom() throws Exception {
        // The mode is set before initNetwork and initIm run, and all three come before the room is
        // joined.
        com.talvetra.vchat.bb.common.config.AppModeConfig.INSTANCE.setMode(1);
        com.talvetra.vchat.tasks.NetworkInitTask2.initNetwork(RuntimeEnvironment.getApplication());
        AppInitializer.initIm();
        // The result of waitFor is not checked here; if the connection never comes, the case fails
        // only at a later assertion.
        waitFor(ImMessageSender.INSTANCE::isConnected);
        RoomActivity room = joinRoom("r25");
        room.findViewById(R.id.btn_room_emotion).performClick();
        View[] clap = new View[1];
        // The one-element array lets the lambda hand back the found view, since a lambda may only
        // read effectively final locals; shown lays the dialog out at 1080x1920 before it searches
        // for the label.
        waitFor(() -> (clap[0] = RoomMemberPopupsJobTest.shown(room, "RoomEmotionPopupWindow", "Clap")) != null);
        assertNotNull(clap[0]);
        // The emotion list request is checked only once the popup shows the label, so the answer
        // has already been used by then.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/message/emotion\"") && l.contains("\"roomid\":\"r25\"")));
        // The tap goes to clickableParent of the label, not to the text view itself.
        clickableParent(clap[0]).performClick();
        // Waiting does not fail the case on its own, so the same check is asserted on the next
        // line.
        waitFor(() -> sent("\"emotionid\":\"e8\""));
        assertTrue(sent("\"emotionid\":\"e8\""));
    }

    /** Whether a packet that the IM server received holds the text (the message body is a JSON string in the packet's JSON). */
    private static boolean sent(String text) {
        // Each packet is decoded as UTF-8 and every backslash is dropped, so an escaped body part
        // such as \"emotionid\":\"e8\" turns into "emotionid":"e8" and matches the searched text.
        return IMClientCross.GetInstance().ReceivedPackets().stream()
                .anyMatch(p -> new String(p, StandardCharsets.UTF_8).replace("\\", "").contains(text));
    }
}
