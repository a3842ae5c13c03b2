/*
 * Drives three room-finding screens in one Robolectric run against room-finds.json, then reads the
 * API log for the requests they sent. The friends' rooms screen is opened from its ARouter path.
 * Its hosted-rooms button starts the next activity, which Robolectric builds from the captured
 * intent, and the broadcast search is routed and built the same way. Screen content is checked by
 * flattening every TextView under a window's decor view into a list of strings, so an assertion
 * matches exact text anywhere on screen.
 */
package com.talvetra.vchat.module_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The friends' rooms page (/room_module/friendOnlineRoomActivity) shows the followed rooms and the rooms of
 * followed people of room/home/following, its "my hosted rooms" button opens the hosted rooms of room/hoster/rooms,
 * and the broadcast search page (/room_module/searchUserBroadcastActivity) lists the broadcasts of its query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.adapter"})
public class FindRoomsJobTest extends LoggedInApp {

    @Override
    protected String data() {
        // Picks room-finds.json as this class's API data.
        return "room-finds.json";
    }

    // Depth-first walk. A TextView adds its text, a ViewGroup recurses into its children in index
    // order, and any other view adds nothing. There is no visibility check, so hidden text is
    // collected too. It returns the same list it was given.
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView(), new ArrayList<>());
    }

    // Takes and removes the next activity start Robolectric recorded on the application, or null
    // if there is none, so each call consumes one start.
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void friendsFollowedHostedAndBroadcastListsShowTheApiRooms() throws Exception {
        Intent next = open(ARouter.getInstance().build("/room_module/friendOnlineRoomActivity"));
        FriendOnlineRoomActivity friends = Robolectric.buildActivity(FriendOnlineRoomActivity.class, next).setup().get();
        // The text list is rebuilt on every check because the list fills only after the API answer
        // arrives.
        waitFor(() -> texts(friends).contains("一起打游戏"));
        // Passing the whole text list as the message prints everything on screen if the assertion
        // fails.
        assertTrue(texts(friends).toString(), texts(friends).containsAll(List.of("周五夜聊", "老歌新唱", "一起打游戏")));

        friends.findViewById(R.id.mine_hoster_room_btn).performClick();
        // Must follow the click directly; an earlier unconsumed start would be returned in its
        // place.
        next = next();
        assertEquals(MyHosterRoomActivity.class.getName(), next.getComponent().getClassName());
        MyHosterRoomActivity hosted = Robolectric.buildActivity(MyHosterRoomActivity.class, next).setup().get();
        waitFor(() -> texts(hosted).contains("我的电台"));
        assertTrue(texts(hosted).toString(), texts(hosted).contains("我的电台"));

        // Routed with navigation() rather than open(), so the started intent is taken by next() on
        // the following line.
        ARouter.getInstance().build("/room_module/searchUserBroadcastActivity").navigation();
        SearchUserBroadcastActivity search = Robolectric.buildActivity(SearchUserBroadcastActivity.class, next()).setup().get();
        waitFor(() -> texts(search).contains("有人一起唱歌吗"));
        assertTrue(texts(search).toString(), texts(search).contains("有人一起唱歌吗"));

        List<String> log = Files.readAllLines(api.log());
        // The search request is told apart by its path and the quoted value "100" on the same log
        // line.
        assertTrue(log.stream().anyMatch(l -> l.contains("\"/broadcast/message/query\"") && l.contains("\"100\"")));
        assertTrue(log.stream().anyMatch(l -> l.contains("\"/room/hoster/rooms\"")));
    }
}
