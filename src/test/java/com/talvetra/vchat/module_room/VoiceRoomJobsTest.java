package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanritia.linkcore.im.im.LinkSessionService;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.gift.v2.GiftMemberAdapter;
import com.talvetra.vchat.module_room.gift.v2.GiftPanelState;
import com.talvetra.vchat.roomlink.room.RoomStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Of a logged-in app: a room link (goto_join_room) opens the room screen of the join answer (data
 * voice-room.json); the room's panels send their requests to the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.activity"})
public class VoiceRoomJobsTest extends RoomApp {
    @Override
    protected String data() {
        return "voice-room.json";
    }

    @After
    @Override
    public void leave() {
        super.leave();
        GiftPanelState.INSTANCE.reset();
    }

    /** The room shows its name and the seats of the join answer's members; leaving through the room's menu closes it. */
    @Test
    public void roomShowsNameSeatsAndLeaves() throws Exception {
        RoomActivity room = joinRoom("r25");
        assertEquals("Night Talk", ((TextView) room.findViewById(R.id.tv_room_title)).getText().toString());
        RecyclerView seats = room.findViewById(R.id.rv_room_mic);
        assertTrue(waitUntil(() -> seatUsers(seats).size() == 3));
        assertEquals(List.of("10002", "10003", "10001"), seatUsers(seats));

        room.findViewById(R.id.btn_room_more).performClick();
        View[] leave = new View[1];
        assertTrue(waitUntil(() -> (leave[0] = findText(dialogView(room, "RoomFunctionDialog"), "退出房间")) != null));
        clickableParent(leave[0]).performClick();
        assertTrue(waitUntil(room::isFinishing));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/behave/quit\"") && l.contains("r25")));
        assertNull(RoomStateManager.getInstance().roomId);
    }

    /** The room starts its link's IM service; once started, the service hears the broadcast that asks it to reconnect. */
    @Test
    public void linkServiceHearsReconnect() throws Exception {
        joinRoom("r25");
        Intent link = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (LinkSessionService.class.getName().equals(next.getComponent().getClassName())) link = next;
        }
        assertNotNull(link);
        Robolectric.buildService(LinkSessionService.class, link).create().startCommand(0, 1);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("com.talvetra.im.action.honeyapp.im.restartxmpp")));
    }

    /** A guest who is on the mic gets a seat with a portrait, not an empty place. */
    @Test
    public void guestOnMicShowsPortrait() throws Exception {
        RoomActivity room = joinRoom("r25");
        RecyclerView seats = room.findViewById(R.id.rv_room_mic);
        assertTrue(waitUntil(() -> seatUsers(seats).size() == 3));
        View guest = seats.getChildAt(seatUsers(seats).indexOf("10003"));
        assertNotNull(guest.findViewById(R.id.civ_mic_member_portrait));
    }

    /** The gift panel lists the gifts of the API answer; sending the chosen one carries the gift, count and receiver. */
    @Test
    public void giftPanelSendsChosenGiftToMemberOnMic() throws Exception {
        RoomActivity room = joinRoom("r25");
        room.findViewById(R.id.btn_room_gift).performClick();
        View[] rose = new View[1];
        assertTrue(waitUntil(() -> (rose[0] = findText(dialogView(room, "RoomGiftPanelWindowV2"), "Rose")) != null));
        clickableParent(rose[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView receivers = dialogView(room, "RoomGiftPanelWindowV2").findViewById(R.id.rv_gift_member);
        List<RoomMemberInfo> offered = ((GiftMemberAdapter) receivers.getAdapter()).getMembers();
        for (int i = 0; i < receivers.getChildCount(); i++) {
            View item = receivers.getChildAt(i);
            if ("10003".equals(offered.get(receivers.getChildAdapterPosition(item)).userid)) {
                item.findViewById(R.id.civ_member_portrait).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(room, "RoomGiftPanelWindowV2").findViewById(R.id.tv_gift_send).performClick();

        assertTrue(waitUntil(() -> requests().stream().anyMatch(send -> send.contains("\"/v1/vgift/service/sendGift\"") && send.contains("\"gift_id\":\"501\"")
                && send.contains("\"num\":\"1\"") && send.contains("\"remote_id\":\"10003\"") && send.contains("\"scene_id\":\"r25\""))));
    }

    /** A send that the server refuses with a plain failure (ec 500, no inner answer) shows the server's message. */
    @Test
    public void giftPanelShowsServerMessageWhenSendFails() throws Exception {
        serve("voice-room-gift-fail.json");
        RoomActivity room = joinRoom("r25");
        room.findViewById(R.id.btn_room_gift).performClick();
        View[] rose = new View[1];
        assertTrue(waitUntil(() -> (rose[0] = findText(dialogView(room, "RoomGiftPanelWindowV2"), "Rose")) != null));
        clickableParent(rose[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(room, "RoomGiftPanelWindowV2").findViewById(R.id.tv_gift_send).performClick();

        assertTrue(waitUntil(() -> "送礼失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(requests().stream().anyMatch(send -> send.contains("\"/v1/vgift/service/sendGift\"") && send.contains("\"gift_id\":\"501\"")));
    }

    /** Combo: after the gift went out, the combo button sends it again to the panel's receiver (the member on the mic). */
    @Test
    public void comboSendsTheGiftAgain() throws Exception {
        RoomActivity room = joinRoom("r25");
        room.findViewById(R.id.btn_room_gift).performClick();
        View[] rose = new View[1];
        assertTrue(waitUntil(() -> (rose[0] = findText(dialogView(room, "RoomGiftPanelWindowV2"), "Rose")) != null));
        clickableParent(rose[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(room, "RoomGiftPanelWindowV2").findViewById(R.id.tv_gift_send).performClick();
        View[] combo = new View[1];
        assertTrue(waitUntil(() -> (combo[0] = findText(dialogView(room, "RoomGiftPanelWindowV2"), "连送")) != null));
        combo[0].performClick();

        // The panel's send carries the panel's source (extSource); the combo's carries none.
        assertTrue(waitUntil(() -> requests().stream().anyMatch(send -> send.contains("\"/v1/vgift/service/sendGift\"")
                && !send.contains("extSource") && send.contains("\"gift_id\":\"501\"") && send.contains("\"num\":\"1\"")
                && send.contains("\"remote_id\":\"10003\"") && send.contains("\"scene_id\":\"r25\""))));
    }

    /** The entry after the seats applies for a mic of the room; the accepted apply is told to the user. */
    @Test
    public void addSeatEntryAppliesForMic() throws Exception {
        RoomActivity room = joinRoom("r25");
        RecyclerView seats = room.findViewById(R.id.rv_room_mic);
        View[] add = new View[1];
        assertTrue(waitUntil(() -> (add[0] = seats.getChildCount() == 0 ? null
                : seats.getChildAt(seats.getChildCount() - 1).findViewById(R.id.iv_add_flag)) != null));
        add[0].performClick();

        assertTrue(waitUntil(() -> "申请成功，主持人同意后即可上麦聊天".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/mic/apply\"") && l.contains("\"roomid\":\"r25\"")));
    }

    private boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        waitFor(done);
        return done.getAsBoolean();
    }

    /** The user ids of the seats shown, in their order (the add-seat entry has none). */
    private static List<String> seatUsers(RecyclerView seats) {
        List<String> users = new ArrayList<>();
        for (int i = 0; i < seats.getChildCount(); i++) {
            Object user = seats.getChildAt(i).getTag(R.id.other_profile_item_bean);
            if (user != null) {
                users.add(user.toString());
            }
        }
        return users;
    }
}
