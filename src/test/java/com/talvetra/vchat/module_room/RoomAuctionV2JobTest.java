/*
 * Joins room r33v with auction-v2-room.json, so the join answer makes templatePanel return the v2
 * auction panel. It waits for the seller price of 1314 before checking the info request. The
 * asserts cover the folded header's host avatar and logo text, the empty seller placeholder and
 * the buyer list's name and value text. Tapping the empty seller seat, idling and confirming the
 * tagged dialog must send a seller apply request for r33v.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Relationship auction v2 (layout 5): the room's join answer names the layout, the room screen shows the
 * template table's {@code room_mode_for_auctionv2_layout} panel, which asks {@code room/auctionv2/info} for the room's
 * auction and shows it; a member's tap on the empty seller seat, confirmed, applies to be auctioned in that room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room_template_auction"})
public class RoomAuctionV2JobTest extends RoomApp {
    @Test
    public void auctionShowsAndSellerSeatApplies() throws Exception {
        serve("auction-v2-room.json");
        RoomActivity room = joinRoom("r33v");
        View panel = templatePanel(room);
        // the stand-in logs the request before it answers: wait for the answer's price on the panel
        waitFor(() -> "1314".contentEquals(((TextView) panel.findViewById(R.id.tv_auction_sellor_price_value)).getText()));
        // The extra idle lets the remaining updates posted with the answer run before the header
        // and buyer views are read.
        idle(500);
        assertTrue(requests().stream().anyMatch(l -> l.contains("/room/auctionv2/info") && l.contains("r33v")));

        View header = panel.findViewById(R.id.cl_fold_header_v2);
        // With a host present, the header's avatar is visible and the nobody placeholder is gone;
        // both must hold together.
        assertEquals(View.VISIBLE, header.findViewById(R.id.on_mic_user_avatar_iv).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.pv_unfold_host_nobody).getVisibility());
        assertEquals("Friday auction", ((TextView) header.findViewById(R.id.tv_normal_logo)).getText().toString());
        assertEquals("1314", ((TextView) panel.findViewById(R.id.tv_auction_sellor_price_value)).getText().toString());
        assertEquals("虚位以待", ((TextView) panel.findViewById(R.id.tv_no_sellor_text)).getText().toString());
        View buyers = panel.findViewById(R.id.rlv_auction_buyer_list_v2);
        assertTrue(findText(buyers, "Mia") != null);
        // The buyer row's label and its 120 are matched as one string.
        assertTrue(findText(buyers, "声量值120") != null);

        panel.findViewById(R.id.iv_auction_add_sellor).performClick();
        // The idle gives the confirm dialog time to be shown before dialogView looks it up by tag.
        idle(200);
        dialogView(room, "CommonConfirmDialog_applyAuctionV2SellerDialogTag").findViewById(R.id.common_confirm_dialog_confirm).performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/room/auctionv2/seller/apply")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("/room/auctionv2/seller/apply") && l.contains("\"roomid\":\"r33v\"")));
    }
}
