/*
 * Opens the closed-room page with the extras that the room-role event would pass, then checks its
 * member list and follow button against room-close.json. The room id and a serialized owner are
 * put in a bundle that rides on the ARouter route. The member count and the over request in the
 * API log tie the list to that room. The follow button is then tapped twice to check that only the
 * first tap sends a toggle.
 */
package com.talvetra.vchat.module_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.module_room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

/**
 * When a room closes, the closed-room page (/room_module/roomClosedRelationActivity, which the room-role
 * event opens with the room id) lists the members of the room/behave/over summary of that room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.moudle"})
public class RoomCloseJobTest extends LoggedInApp {

    @Override
    protected String data() {
        return "room-close.json";
    }

    @Test
    public void closedRoomPageListsTheSummaryMembers() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_room_id", "r5001");
        RoomMemberInfo owner = new RoomMemberInfo();
        owner.userid = "u50";
        // The owner starts with relation "none", the state the first follow tap changes.
        owner.relation = "none";
        bundle.putSerializable("bundle_key_4_room_owner", owner);
        // with(bundle) carries the room id and owner as extras on the routed intent.
        Intent next = open(ARouter.getInstance().build("/room_module/roomClosedRelationActivity").with(bundle));
        RoomClosedRelationActivity closed = Robolectric.buildActivity(RoomClosedRelationActivity.class, next).setup().get();
        RecyclerView members = closed.findViewById(R.id.rlv_room_close_member_relation);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        // Three rows, one per member in the over summary.
        assertEquals(3, members.getAdapter().getItemCount());
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"/room/behave/over\"") && l.contains("\"roomid\":\"r5001\"")));

        // following the owner, then tapping again, asks before it unfollows
        TextView follow = closed.findViewById(R.id.tv_follow_owner);
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        follow.performClick();
        // Gives the second tap time to send anything it would.
        idle(500);
        // A count of 1 means the second tap sent no unfollow but only raised the dialog checked
        // next.
        assertEquals(1, requests().stream().filter(l -> l.contains("\"/relation/follow/toggle\"")).count());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
