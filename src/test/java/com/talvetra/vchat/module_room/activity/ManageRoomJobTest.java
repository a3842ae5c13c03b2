/*
 * Checks two owner tools of a joined room, using manage-room.json. The room state is first seeded
 * from its /room/behave/join entry. The rename screen is then driven through a refused name and an
 * accepted one, and the profile-edit requests in the API log are counted. The blacklist is routed
 * next, its intent is taken from the shadow application and its list is awaited. The room id r5001
 * asserted in both requests is the one in that seeded state.
 */
package com.talvetra.vchat.module_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/**
 * For the owner of a joined room (the room state its join answer sets): the room name screen
 * (/room_module/roomNameActivity) refuses a name with a space and sends the new one, and the blacklist the room menu
 * opens (/room_module/RoomBlackListActivity) lists the users of the API answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.presenter"})
public class ManageRoomJobTest extends LoggedInApp {

    @Override
    protected String data() {
        return "manage-room.json";
    }

    private List<String> edits() throws Exception {
        // Rereads the whole log and keeps only profile-edit lines, so the size shows how many
        // edits were sent so far.
        return Files.readAllLines(api.log()).stream().filter(l -> l.contains("\"/room/profile/edit\"")).collect(Collectors.toList());
    }

    @Test
    public void renameAndBlacklist() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("src/test/resources/api/manage-room.json")));
        // Must happen before the rename screen opens, which expects a joined room.
        RoomStateManager.getInstance().initRoom(new Gson().fromJson(
                JsonParser.parseString(data).getAsJsonObject().get("/room/behave/join"), CreatAndJoinRoomResponse.class));

        Intent next = open(ARouter.getInstance().build("/room_module/roomNameActivity"));
        ModifyRoomNameActivity rename = Robolectric.buildActivity(ModifyRoomNameActivity.class, next).setup().get();
        EditText name = rename.findViewById(R.id.et_room_name);
        TextView save = rename.findViewById(R.id.tv_save);
        // Before editing, the field must already hold the room's current name.
        assertEquals("老地方", name.getText().toString());
        name.setText("老 地方");
        // A name with a space is refused with a toast. The later check of exactly one edit shows
        // that this tap sent nothing.
        save.performClick();
        assertEquals("不支持空格", ShadowToast.getTextOfLatestToast());
        name.setText("新的老地方");
        // a second tap a moment later (taps within half a second of the wall clock are taken as one)
        Thread.sleep(600);
        save.performClick();
        // The screen finishing is the sign that the accepted name was saved.
        waitFor(rename::isFinishing);
        String edit = edits().get(0);
        assertTrue(edit, edit.contains("\"roomid\":\"r5001\"") && edit.contains("\"roomName\":\"新的老地方\""));
        assertEquals(1, edits().size());

        ARouter.getInstance().build("/room_module/RoomBlackListActivity").navigation();
        // Takes the intent that navigation() started straight from the shadow application.
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RoomBlackListActivity blacklist = Robolectric.buildActivity(RoomBlackListActivity.class, next).setup().get();
        RecyclerView users = blacklist.findViewById(R.id.rlv_all_follow_room);
        // Waits until the adapter exists and has rows, because the blacklist fills only after the
        // showblack answer.
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0);
        // Two rows, one per user in that answer.
        assertEquals(2, users.getAdapter().getItemCount());
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"/room/behave/showblack\"") && l.contains("\"roomid\":\"r5001\"")));
    }
}
