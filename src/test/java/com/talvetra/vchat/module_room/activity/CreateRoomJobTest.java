/*
 * Opens the create-room screen through its ARouter route and builds the activity from the resolved
 * intent. The test then checks the create button's label, the refusal when the title is missing,
 * the create request, and the jump to RoomActivity. creates() rereads the API log file on every
 * call and keeps only create requests, so each check sees every request written so far.
 */
package com.talvetra.vchat.module_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.module_room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The create-room screen (route /room_module/create/activity/v3, the home room tab's create button) shows the
 * templates of room/custom/index, refuses a missing title, and creates the room with the title and template chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.viewmodel"})
public class CreateRoomJobTest extends LoggedInApp {

    @Override
    protected String data() {
        return "create-room.json";
    }

    private List<String> creates() throws Exception {
        // Reads the whole log on each call; an empty list means no create request has been written
        // yet.
        return Files.readAllLines(api.log()).stream().filter(l -> l.contains("\"/room/behave/create\"")).collect(Collectors.toList());
    }

    @Test
    public void createRefusesAMissingTitleAndSendsTitleAndTemplate() throws Exception {
        Intent next = open(ARouter.getInstance().build("/room_module/create/activity/v3"));
        // The route must resolve to CreateRoomV3Activity before that activity is built from the
        // same intent.
        assertEquals(CreateRoomV3Activity.class.getName(), next.getComponent().getClassName());
        CreateRoomV3Activity screen = Robolectric.buildActivity(CreateRoomV3Activity.class, next).setup().get();
        TextView create = screen.findViewById(R.id.create_room_btn_tv);
        // The label is filled in after the data loads, and the digit 3 shows that the
        // remaining-count answer has arrived.
        waitFor(() -> create.getText().toString().contains("3"));
        assertEquals("创建(今日剩余3次)", create.getText().toString());

        // no title: the button stays off, and a tap is refused with the screen's message
        assertFalse(create.isEnabled());
        // The tap must show the title prompt and must leave the log without any create request.
        create.performClick();
        assertEquals("写个想聊的房间话题吧", ShadowToast.getTextOfLatestToast());
        assertTrue(creates().isEmpty());

        ((EditText) screen.findViewById(R.id.create_room_topic)).setText("周末一起聊聊天");
        // Typing a topic enables the button, which the next tap depends on.
        assertTrue(create.isEnabled());
        create.performClick();
        // creates() throws checked exceptions, which this lambda cannot, so a failed read counts
        // as not done yet.
        waitFor(() -> { try { return !creates().isEmpty(); } catch (Exception e) { return false; } });
        String request = creates().get(0);
        assertTrue(request, request.contains("\"topic\":\"周末一起聊聊天\""));
        // The test never sets roomMode friend or tagid t7, so both must come from the screen's own
        // template choice.
        assertTrue(request, request.contains("\"roomMode\":\"friend\""));
        assertTrue(request, request.contains("\"tagid\":\"t7\""));
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // takes it to check where it leads.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(RoomActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
