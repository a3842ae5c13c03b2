/*
 * Joins room r41 with room-vip.json and dispatches a bannerChange message whose banner goto names
 * the room VIP page. The goto is itself JSON, turned into a quoted string by toJson so it sits as
 * a string value. Its prm is another escaped JSON string inside that. The first carousel view is
 * then tapped, and the VIP page found through dialogView is checked against the detail answer.
 */
package com.talvetra.vchat.module_room.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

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
 * Room VIP: the room's banner (from the room's bannerChange message) leads to the room's VIP page, which shows the room's
 * VIP name and member count of the room/vip/detail answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.vip"})
public class RoomVipJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-vip.json";
    }

    @Test
    public void roomBannerOpensTheRoomsVipPage() throws Exception {
        RoomActivity room = joinRoom("r41");
        // the room's channel tells the room its banners
        RoomMessageDispatcher.dispatchMessage(new Gson().fromJson("{\"eventType\":\"bannerChange\",\"banners\":[{\"icon\":\"\",\"goto\":"
                + new Gson().toJson("{\"m\":{\"a\":\"goto_room_user_vip_details\",\"prm\":\"{\\\"innersource\\\":\\\"3\\\"}\"}}") + "}]}",
                RoomMessage.class), null, false, false);

        // Reads the room's banner controller fields directly and waits until the carousel exists
        // and holds at least one view.
        waitFor(() -> room.bannerController.carouselView != null && room.bannerController.carouselView.getChildCount() > 0);
        room.bannerController.carouselView.getChildAt(0).performClick();
        View[] page = new View[1];
        // Stores the VIP page in the array and waits until its name is filled, so the values
        // checked after come from the detail answer.
        waitFor(() -> (page[0] = dialogView(room, "RoomVipPopupWindow")) != null
                && "Night Owls".contentEquals(((TextView) page[0].findViewById(R.id.tv_vip_name)).getText()));

        assertEquals("Night Owls", ((TextView) page[0].findViewById(R.id.tv_vip_name)).getText().toString());
        assertEquals("12", ((TextView) page[0].findViewById(R.id.tv_vip_members)).getText().toString());
        // The title joins the room's name with the fixed suffix.
        assertEquals("Night Talk的VIP成员", ((TextView) page[0].findViewById(R.id.tv_vip_title)).getText().toString());
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/vip/detail\"") && l.contains("\"roomId\":\"r41\"")));
    }
}
