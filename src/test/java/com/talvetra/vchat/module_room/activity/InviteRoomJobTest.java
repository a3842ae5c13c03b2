/*
 * Checks inviting a friend into a joined room. The room state is first seeded from the
 * /room/behave/join entry of invite-room.json, then the invite screen is opened through ARouter,
 * its pager is moved to page 3 and the friend's row is awaited. Views are found by their exact
 * visible text with find. Requests are read back from the API log, filtered to the invite path, so
 * the test can check both the payload and that exactly one invite went out.
 */
package com.talvetra.vchat.module_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/**
 * In a joined room (the room state its join answer sets): the invite screen (/room_module/invite) lists the
 * close friends of relation/callbook/lists on its fans tab (follow_me), and a tap on a friend's invite button invites that user
 * into the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.group"})
public class InviteRoomJobTest extends LoggedInApp {

    @Override
    protected String data() {
        return "invite-room.json";
    }

    // Depth-first search that returns the first TextView in tree order whose text equals text
    // exactly and which isShown(). Copies of a label that are not shown are skipped. It returns
    // null when nothing matches.
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<String> invites() throws Exception {
        // Rereads the whole log on each call, so the result covers every request made up to that
        // moment.
        return Files.readAllLines(api.log()).stream().filter(l -> l.contains("\"/room/behave/invite\"")).collect(Collectors.toList());
    }

    @Test
    public void inviteAFanFromTheFansTab() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("src/test/resources/api/invite-room.json")));
        // Runs before the screen opens so the screen works inside a joined room. The join entry is
        // parsed with Gson into the same response type that initRoom takes.
        RoomStateManager.getInstance().initRoom(new Gson().fromJson(
                JsonParser.parseString(data).getAsJsonObject().get("/room/behave/join"), CreatAndJoinRoomResponse.class));

        Intent next = open(ARouter.getInstance().build("/room_module/invite"));
        InviteJoinRoomActivity invite = Robolectric.buildActivity(InviteJoinRoomActivity.class, next).setup().get();
        ((ViewPager) invite.findViewById(R.id.vp_invite_join_room)).setCurrentItem(3);
        View root = invite.getWindow().getDecorView();
        waitFor(() -> find(root, "小王") != null);
        assertNotNull(find(root, "小王"));
        // Of the shown views labelled 邀请, the first in tree order is the one tapped.
        TextView button = find(root, "邀请");
        assertNotNull(button);
        button.performClick();
        // Waits for the label to become 已邀请 before the log is read, so the invite request is
        // already recorded.
        waitFor(() -> find(root, "已邀请") != null);
        String request = invites().get(0);
        assertTrue(request, request.contains("\"roomid\":\"r5001\"") && request.contains("u41"));
        // A count of 1 shows the single tap sent one invite and no more.
        assertEquals(1, invites().size());
    }
}
